/*
 * Holds one item's audio track data: the track in use, the full track list, a map of
 * AudioInBitInfo records by string key, an AudioAuth and two separate IQHimeroAudioAuth values,
 * two Dolby tag ints and two int arrays. Every field is set and read through its own accessor with
 * no checks, copies or cross-field rules, so keeping the fields consistent is up to the callers.
 */
package com.iqiyi.video.qyplayersdk.player.data.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioTrackInfo {
    /**
     * 比特流
     */
    private HashMap<String, AudioInBitInfo> mAllBitAudioTrack;
    private List<AudioTrack> mAllAudioTracks;
    /**
     * 杜比tag
     */
    private int mDolbyS = -1;
    private int mDolbyCType = -1;
    private int[] mUt;
    private int[] mVut;
    /**
     * Plain record of seven ints that are each 0 until set. The fields are package-private, so
     * code in this package can also write them without the setters.
     */
    public static class AudioInBitInfo {
        int wanos_ct_1;
        int wanos_ct_2;
        int wanos_ct_8;
        int ct_2;
        int ct_3;
        int ct_4;
        int ct_7;

        public int getCt_2() {
            return ct_2;
        }

        public int getCt_3() {
            return ct_3;
        }

        public int getCt_4() {
            return ct_4;
        }

        public int getCt_7() {
            return ct_7;
        }

        public int getWanos_ct_1() {
            return wanos_ct_1;
        }

        public int getWanos_ct_2() {
            return wanos_ct_2;
        }

        public int getWanos_ct_8() {
            return wanos_ct_8;
        }

        public void setCt_2(int ct_2) {
               this.ct_2 = ct_2;
           }

        public void setCt_3(int ct_3) {
               this.ct_3 = ct_3;
           }

        public void setCt_4(int ct_4) {
               this.ct_4 = ct_4;
           }

        public void setCt_7(int ct_7) {
               this.ct_7 = ct_7;
           }

        public void setWanos_ct_1(int wanos_ct_1) {
               this.wanos_ct_1 = wanos_ct_1;
           }

        public void setWanos_ct_2(int wanos_ct_2) {
               this.wanos_ct_2 = wanos_ct_2;
           }

        public void setWanos_ct_8(int wanos_ct_8) {
               this.wanos_ct_8 = wanos_ct_8;
           }
    }

    private AudioAuth mAudioAuth;
    private IQHimeroAudioAuth mIQHimeroAudioAuth;


    private AudioTrack mCurrentAudioTrack;
    /**
     * Same type as mIQHimeroAudioAuth but a separate field, so setting one never changes the
     * other.
     */
    private IQHimeroAudioAuth mAudioVividAudioAuth;

    /**
     * Fills only the current and full track lists; the bit map, all three auth fields and both
     * arrays stay null, and both Dolby tags stay -1.
     */
    public AudioTrackInfo(AudioTrack mCurrentAudioTrack, List<AudioTrack> mAllAudioTracks) {
        this.mCurrentAudioTrack = mCurrentAudioTrack;
        this.mAllAudioTracks = mAllAudioTracks;
    }

    public AudioTrackInfo() {
    }

    public List<AudioTrack> getAllAudioTracks() {
        return mAllAudioTracks;
    }

    public HashMap<String, AudioInBitInfo> getAllBitAudioTrack() {
        return mAllBitAudioTrack;
    }

    public AudioAuth getAudioAuth() {
        return mAudioAuth;
    }

    public IQHimeroAudioAuth getAudioVividAudioAuth() {
        return mAudioVividAudioAuth;
    }

    public AudioTrack getCurrentAudioTrack() {
        return mCurrentAudioTrack;
    }

    public int getDolbyCType() {
        return mDolbyCType;
    }

    public int getDolbyS() {
        return mDolbyS;
    }

    public IQHimeroAudioAuth getIQHimeroAudioAuth() {
        return mIQHimeroAudioAuth;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller's element changes show up in this
     * object too.
     */
    public int[] getUt() {
        return mUt;
    }

    public int[] getVut() {
        return mVut;
    }

    public void setAllAudioTracks(List<AudioTrack> mAllAudioTracks) {
        this.mAllAudioTracks = mAllAudioTracks;
    }

    /**
     * The argument is cast to HashMap, not copied. A Map of any other runtime class makes the cast
     * throw ClassCastException, while null is stored as is.
     */
    public void setAllBitAudioTrack(Map<String, AudioInBitInfo> allBitAudioTrack) {
        mAllBitAudioTrack = (HashMap<String, AudioInBitInfo>)allBitAudioTrack;
    }

    public void setAudioAuth(AudioAuth audioAuth) {
        mAudioAuth = audioAuth;
    }

    public void setAudioVividAudioAuth(IQHimeroAudioAuth audioVividAudioAuth) {
        mAudioVividAudioAuth = audioVividAudioAuth;
    }

    public void setCurrentAudioTrack(AudioTrack currentAudioTrack) {
        mCurrentAudioTrack = currentAudioTrack;
    }

    public void setDolbyCType(int dolbyCType) {
        mDolbyCType = dolbyCType;
    }

    public void setDolbyS(int dolbyS) {
        mDolbyS = dolbyS;
    }

    public void setIQHimeroAudioAuth(IQHimeroAudioAuth IQHimeroAudioAuth) {
        mIQHimeroAudioAuth = IQHimeroAudioAuth;
    }

    public void setUt(int[] ut) {
        mUt = ut;
    }

    public void setVut(int[] vut) {
        mVut = vut;
    }

    @Override
    public String toString() {
        // Leaves out the bit map, the Dolby tags and both int arrays, so two instances that differ
        // only in those print the same.
        return "AudioTrackInfo{" +
            "currentAudioTrack=" + mCurrentAudioTrack +
            ", mAllAudioTracks=" + mAllAudioTracks +
            ", mAudioAuth=" + mAudioAuth +
            ", mIQHimeroAudioAuth=" + mIQHimeroAudioAuth +
            ", mAudioVividAudioAuth=" + mAudioVividAudioAuth +
            '}';
    }
}
