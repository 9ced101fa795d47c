/*
 * Marker annotation kept at runtime and allowed only on types; PromotionHandler and UpdateHandler
 * carry it.
 */
package forex.base.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface ConfigPropertyHandler {
}
