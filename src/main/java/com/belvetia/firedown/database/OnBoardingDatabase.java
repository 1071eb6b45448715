/*
 * Abstract database type whose subclass must supply an OnBoardingMerger through onBoardingDao.
 */
package com.belvetia.firedown.database;

import app.database.OnBoardingMerger;

import l1.x_2;

public abstract class OnBoardingDatabase extends x_2 {

    public abstract OnBoardingMerger onBoardingDao();

}
