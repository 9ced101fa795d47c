// Stand-in for Google+ Plus constants used when building a GoogleApiClient; not the real library.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class Plus {
    public static final Api API = new Api();
    public static final String SCOPE_PLUS_LOGIN = "plus-login";
}
