/*
 * Holds app-wide state: a basic-information reference and the employee record that the login
 * screen fills after a successful login.
 */
package com.telbera.bossapp;

import android.app.Application;

import com.telbera.bossapp.domain.entity.Employee;

/**
 * Description: BossAPP全局类，用于存储公共参数
 */
public class GlobalApplication extends Application {
    public BasicInformation basicInformation;
    public Employee employee = new Employee();
}
