/*
 * Abstract database type whose subclass must supply a CombinedLiveDataObserver through
 * homePopularDao.
 */
package com.belvetia.firedown.database;

import app.database.CombinedLiveDataObserver;

import l1.x_2;

public abstract class HomePopularDatabase extends x_2 {

    public abstract CombinedLiveDataObserver homePopularDao();

}
