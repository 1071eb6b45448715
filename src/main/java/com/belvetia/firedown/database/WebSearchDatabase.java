/*
 * Abstract database type whose subclass must supply a FileSearchDao through webSearchDao.
 */
package com.belvetia.firedown.database;

import app.database.FileSearchDao;

import l1.x_2;

public abstract class WebSearchDatabase extends x_2 {

    public abstract FileSearchDao webSearchDao();

}
