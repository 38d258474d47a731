/*
 * Immutable, serializable record of a module with its code, URL pattern and integer finance flag.
 */
package com.sellarex.inseedms.database.model

import java.io.Serializable

class Module(val moduleSeq: Int, val moduleName: String, val description: String, val urlPattern: String, val moduleCode:String, val financeEnabled:Int) :Serializable
