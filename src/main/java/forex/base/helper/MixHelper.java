/*
 * Reads a static int field by name from the given class through reflection, and returns -1 when
 * any exception occurs during the lookup.
 */
package forex.base.helper;

import java.lang.reflect.Field;

/**
 * Универсальне методы
 */
public class MixHelper
{

    public static int getResId(String resourceName, Class<?> c)
    {
        try
        {
            Field idField = c.getDeclaredField(resourceName);
            return idField.getInt(idField);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return -1;
        }
    }

}
