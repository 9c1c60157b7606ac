package com.prireza.main;

import com.prireza.sdks.none.NoneManager;
import com.prireza.sdks.tapdb.TapDBManager;
import com.prireza.sdks.norteria.NorteRiaManager;

class ManagerRegister {

    protected ManagerRegister() {}

    protected final void registerMangerList() {
        //注册统计和生命周期
        XAMain.registerWorkManger(201, TapDBManager.sharedManager());	//TapDB
        XAMain.registerWorkManger(6, NorteRiaManager.sharedManager());	//悦玩
        XAMain.registerWorkManger(0, NoneManager.sharedManager());		//无渠道
    }

}
