/*
 * Holds the employee's gid, code, name, query-right text, password and login time. The string
 * fields start empty and gid starts at 0. loginTime has no default, so getLoginTime returns null
 * until setLoginTime is called.
 */
package com.telbera.bossapp.domain.entity;

import java.util.Date;

/**
 * The logged-in employee as returned by the login call, plus the password and time of login.
 */
public class Employee {
    private int gid = 0;
    private String code = "";
    private String name = "";
    private String queryRight = "";
    private String password = "";
    private Date loginTime;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQueryRight() {
        return queryRight;
    }

    public void setQueryRight(String queryRight) {
        this.queryRight = queryRight;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Date getLoginTime() {
        return loginTime;
    }

    /**
     * Stores the Date reference itself, so later changes to that object also show through
     * getLoginTime.
     */
    public void setLoginTime(Date loginTime) {
        this.loginTime = loginTime;
    }
}
