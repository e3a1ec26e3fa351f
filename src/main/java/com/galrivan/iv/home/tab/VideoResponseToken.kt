/*
 * Subclass whose type carries VideoResponse, for use in Gson calls that take a TypeToken or its
 * type.
 */
package com.galrivan.iv.home.tab

import com.google.gson.reflect.TypeToken
import com.galrivan.iv.home.model.VideoResponse

class VideoResponseToken: TypeToken<VideoResponse>()
