/*
 * Captures the type List<GPSData> so that Gson can parse JSON arrays into it.
 */
package com.sellarex.inseedms.activity

import com.google.gson.reflect.TypeToken
import com.sellarex.inseedms.vo.GPSData

class RequestMapActivityGpsDataListTypeToken : TypeToken<List<GPSData>>()
