/*
 * Contract with a use step that may throw connection or UI errors, plus unuse and dispose.
 */
package com.ixvano.ui;

import com.ixvano.io.ConnectionException;

public interface MediaResource {
    public void use() throws ConnectionException, UIException;

    public void unuse();

    public void dispose();
}
