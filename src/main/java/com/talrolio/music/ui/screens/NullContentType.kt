package com.talrolio.music.ui.screens

// Default content type: no type for any item.
private fun NullContentType(item: Any?): Any? = null
