/*
 * Converts play records into VideoAlbum beans, one record at a time, and returns only the records
 * that converted without error.
 */
package app.album;

import android.text.TextUtils;

import com.galrivan.iv.personal.pub.model.VideoAlbum;

import app.playrecord.PlayRecord;

import java.util.ArrayList;
import java.util.List;

public class AlbumListConverter {
    public static List<VideoAlbum> toVideoAlbums(List<PlayRecord> playRecords) {
        List<VideoAlbum> videoAlbums = new ArrayList<>();
        for (int i = 0; i < playRecords.size(); i++) {
            try {
                PlayRecord playRecord = playRecords.get(i) ;
                VideoAlbum bean = new VideoAlbum() ;
                bean.setAlbumId(Long.parseLong(playRecord.albumId));

                // This changes the input record itself: tag becomes the device name when one is
                // set, otherwise its "_120_160" part is removed. Because this runs before the
                // later parses, a record that is then skipped still keeps the changed tag.
                if (!TextUtils.isEmpty(playRecord.deviceName)){
                    playRecord.tag = playRecord.deviceName ;
                }else if (!TextUtils.isEmpty(playRecord.tag)){
                    playRecord.tag = playRecord.tag.replace("_120_160", "") ;
                }
                bean.setAlbumPic(playRecord.tag);//  tag : 视频图片地址

                bean.setName(playRecord.videoName);
                bean.setPlaytime(playRecord.videoPlayTime+"");
                bean.setQipuId(Long.parseLong(playRecord.tvId));
                bean.setLen(playRecord.videoDuration);
                bean.setAddTime(playRecord.addTime);

                String videoOrder = playRecord.videoOrder ;
                // An empty or null order becomes 0; a non-numeric order still throws.
                if (TextUtils.isEmpty(videoOrder)) videoOrder = "0" ;
                bean.setOrder(Integer.parseInt(videoOrder));

                videoAlbums.add(bean) ;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return videoAlbums;
    }

}
