package com.talrolio.music.playback

/** One native-equalizer band as the UI renders it. */
data class EqBand(
    val index: Short,
    val label: String,
    val minLevel: Short,
    val maxLevel: Short,
)
