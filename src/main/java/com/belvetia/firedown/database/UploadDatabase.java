/*
 * Abstract database type whose subclass must supply a Request through uploadDao.
 */
package com.belvetia.firedown.database;

import app.database.Request;

import l1.x_2;

public abstract class UploadDatabase extends x_2 {

    public abstract Request uploadDao();

}
