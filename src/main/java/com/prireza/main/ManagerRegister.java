/*
 * Registers three work managers with XAMain under the integer keys 201, 6 and 0, each one the
 * shared instance of its class, when registerManagerList runs.
 */
package com.prireza.main;

import com.prireza.sdks.none.NoneManager;
import com.prireza.sdks.tapdb.TapDBManager;
import com.prireza.sdks.norteria.NorteRiaManager;

class ManagerRegister {

    protected ManagerRegister() {}

    protected final void registerManagerList() {
        //注册统计和生命周期
        XAMain.registerWorkManager(201, TapDBManager.sharedManager());	//TapDB
        XAMain.registerWorkManager(6, NorteRiaManager.sharedManager());	//悦玩
        XAMain.registerWorkManager(0, NoneManager.sharedManager());		//无渠道
    }

}
