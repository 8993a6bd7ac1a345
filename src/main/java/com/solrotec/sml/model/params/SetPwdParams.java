/*
 * Wraps a SetPwdUser as the request's user. The constructor takes it up front, and setUser can
 * replace it later.
 */
package com.solrotec.sml.model.params;

public class SetPwdParams extends BaseParams {
    private SetPwdUser user;

    public SetPwdParams(SetPwdUser user) {
        this.user = user;
    }

    public SetPwdUser getUser() {
        return user;
    }

    public void setUser(SetPwdUser user) {
        this.user = user;
    }

	
}
