/*
 * Holds an album's title, content text and optional character list.
 */
package com.iqiyi.videoview.panelservice.albumdetail

class AlbumDetail {
    var title: String = ""

    var content: String = ""

    var characterList: List<CharacterForPad>? = null
}
