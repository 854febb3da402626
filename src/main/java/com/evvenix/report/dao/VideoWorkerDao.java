package com.evvenix.report.dao;

import com.evvenix.support.component.volley.dao.BaseDao;

/**
 * Requests about a topic's video; its answers go to the listener of the screen.
 */
public class VideoWorkerDao extends BaseDao {
}
