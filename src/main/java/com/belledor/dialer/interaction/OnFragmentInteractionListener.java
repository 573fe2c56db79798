/*
 * Contract through which a component hands a Uri to whoever implements it.
 */
package com.belledor.dialer.interaction;

import android.net.Uri;

public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
}
