/*
 * A content-type function that ignores its song and always returns null.
 */
package com.talrolio.music.ui.screens

import com.talrolio.music.data.Song

private object PlaylistDefaultContentType : (Song) -> Nothing? { override fun invoke(s: Song): Nothing? = null }
