/*
 * Groups the result of a login: a token string with two numeric timing values, two integer fields,
 * a bind status and a nested user record, each exposed through a getter and setter that store and
 * return the value as is.
 */
package cc.elnoria.app.logic.json;

import cc.elnoria.app.util.base.BaseHelper;

public class LoginUserResponseJE extends BaseHelper
{
    private String token;
    /**
     * token_expire and token_refresh are primitive longs, so an unset value reads as 0 rather than
     * null, and no unit is applied or checked here.
     */
    private long token_expire;
    private long token_refresh;
    /**
     * Both ints default to 0 when never set, and this class cannot tell that apart from an
     * explicit 0.
     */
    private int geetest;
    private int rest_login;
    private String bind_status;
    /**
     * The nested user record is held by reference and is null until set.
     */
    private ContactResponseJE user;

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public long getToken_expire()
    {
        return token_expire;
    }

    public void setToken_expire(long token_expire)
    {
        this.token_expire = token_expire;
    }

    public long getToken_refresh()
    {
        return token_refresh;
    }

    public void setToken_refresh(long token_refresh)
    {
        this.token_refresh = token_refresh;
    }

    public int getGeetest()
    {
        return geetest;
    }

    public void setGeetest(int geetest)
    {
        this.geetest = geetest;
    }

    public int getRest_login()
    {
        return rest_login;
    }

    public void setRest_login(int rest_login)
    {
        this.rest_login = rest_login;
    }

    public String getBind_status()
    {
        return bind_status;
    }

    public void setBind_status(String bind_status)
    {
        this.bind_status = bind_status;
    }

    public ContactResponseJE getUser()
    {
        return user;
    }

    public void setUser(ContactResponseJE user)
    {
        this.user = user;
    }
}
