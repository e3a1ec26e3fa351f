/*
 * Serves device, network, clipboard and installed-package data through a content provider, and
 * lets callers read it through one static entry point. A caller passes a relative query such as
 * "string/getPhAndId", and obtainFromProvider turns it into a content URI whose authority is the
 * app's package plus ".qyapi". It matches that URI against a static UriMatcher that initUriMatcher
 * fills once, then picks a transport: string values travel through query and a one-row
 * MatrixCursor, while clipboard and package values travel through call and a Bundle keyed
 * "result". When the call path yields nothing, the caller reads the same value straight from
 * CupidAdConfig in its own process. A static semaphore caps concurrent reads at ten, and the
 * matcher and its initialized flag are shared by every caller and by the provider instance.
 */
package com.velreren.baselib.privacy.provider;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.error.ErrorReporter;

import java.net.SocketException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import privacy.CupidAdConfig;

import app.logging.Logger2;

/**
 * ClassName   : QiyiApiProvider
 * Description : 用Provider来获取敏感信息
 */
public class QiyiApiProvider extends ContentProvider {
    private static final String TAG = "PrivacyApi_" + QiyiApiProvider.class.getSimpleName();

    /**
     * Shared by the static reader and the provider instance; until initUriMatcher runs it holds no
     * patterns, so match returns NO_MATCH (-1).
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Ten permits: at most ten obtainFromProvider calls do resolver work at once, and an eleventh
     * blocks in acquire until a permit is released.
     */
    private static final Semaphore semaphore = new Semaphore(10);
    // 可以从provider中获取的数据类型
    private static final int CODE_STRING = 1;
    /**
     * Each code pairs with one first path segment registered in initUriMatcher and selects a
     * branch in both obtainFromProvider and query.
     */
    private static final int CODE_PMCLIP = 2;
    private static final int CODE_PMDES = 3;
    private static final int CODE_INSPKG = 4;
    private static final int CODE_INSALI = 5;
    private static final int CODE_PKGINFO = 6;

    /**
     * Set only after all patterns are added, so later calls to initUriMatcher return early instead
     * of registering the patterns again.
     */
    private static volatile boolean initialized = false;

    /**
     * Reads a value through this provider; for the non-string types it falls back
     * to a direct local call when the provider returns nothing.
     */
    public static <T> T obtainFromProvider(Context context, String uriString) {
        // A null context returns before the semaphore is touched, so no permit is taken.
        if (context == null) {
            return null;
        }
        T ret = null;
        // Filling the matcher here means the match below does not depend on the provider's
        // onCreate having run first.
        initUriMatcher(context);
        Uri uri = buildUri(context, uriString);
        Logger2.debug(TAG, "obtain:", uriString, " uri:", uri);
        Cursor cursor = null;
        try {
            // Blocks while ten other reads hold permits; the finally block gives the permit back.
            semaphore.acquire();
            ContentResolver resolver = context.getContentResolver();
            int match = URI_MATCHER.match(uri);
            Logger2.debug(TAG, "match:", match, " uri:", uri);
            switch (match) {
                case CODE_STRING:
                    cursor = queryResolver(resolver, uri);
                    // A null, empty or failing cursor skips the read and leaves ret null; unlike
                    // the other branches, this one has no local fallback.
                    if (moveToFirstSafe(cursor)) {
                        // The provider names its single column after the last path segment, so the
                        // same segment finds it here; query parameters are not part of the
                        // segment, so "string/getPhImeIndex?index=1" gives the column
                        // "getPhImeIndex".
                        String columnName = uri.getLastPathSegment();
                        Logger2.verbose(TAG, "columnName=", columnName);
                        if (!TextUtils.isEmpty(columnName)) {
                            int index = cursor.getColumnIndex(columnName);
                            // The cast is unchecked because of erasure, so a caller expecting a
                            // type other than String fails where it assigns the result.
                            ret = (T) cursor.getString(index);
                            Logger2.verbose(TAG, "obtain ret=", ret);
                        }
                    }
                    break;
                case CODE_PMCLIP:
                    try {
                        Logger2.info(TAG, "get clip data");
                        // Reaches the provider's call with this method name; a null Bundle or a
                        // missing "result" leaves ret null and triggers the local read below.
                        Bundle extras = resolver.call(uri, "getPhPmClip", "", new Bundle());
                        if (extras != null) {
                            // The loader is set so getParcelable can rebuild the ClipData from the
                            // Bundle.
                            extras.setClassLoader(ClipData.class.getClassLoader());
                            ret = (T) extras.getParcelable("result");
                        }
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                    // Runs when the provider returned nothing or the call threw, reading the clip
                    // directly in this process.
                    if (ret == null) {
                        ret = (T) CupidAdConfig.getPhPmClip(context);
                    }
                    break;
                case CODE_PMDES:
                    try {
                        Logger2.info(TAG, "get clip description");
                        Bundle extras = resolver.call(uri, "getPhPmDes", "", new Bundle());
                        if (extras != null) {
                            extras.setClassLoader(ClipDescription.class.getClassLoader());
                            ret = (T) extras.getParcelable("result");
                        }
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                    if (ret == null) {
                        ret = (T) CupidAdConfig.getPhPmDes(context);
                    }
                    break;
                case CODE_INSPKG:
                    try {
                        Logger2.info(TAG, "get install pkgs");
                        // The raw "flag" query parameter is passed as the call argument, and the
                        // provider parses it as an int.
                        Bundle extras = resolver.call(uri, "getPhInsPkg", uri.getQueryParameter("flag"), new Bundle());
                        if (extras != null) {
                            extras.setClassLoader(PackageInfo.class.getClassLoader());
                            // If the Bundle holds no array, Arrays.asList throws
                            // NullPointerException; that is caught here and leads to the fallback.
                            ret = (T) Arrays.asList((PackageInfo[]) extras.getParcelableArray("result"));
                        }
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                    if (ret == null) {
                        try {
                            // A missing or non-numeric flag throws here; it is reported and ret
                            // stays null.
                            int flag = Integer.parseInt(uri.getQueryParameter("flag"));
                            ret = (T) CupidAdConfig.getPhInsPkg(context, flag);
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                        }
                    }
                    break;
                case CODE_INSALI:
                    try {
                        Logger2.info(TAG, "get install applications");
                        // Same flow as the package list, but for ApplicationInfo entries, with the
                        // same null-array and bad-flag outcomes.
                        Bundle extras = resolver.call(uri, "getPhInsAli", uri.getQueryParameter("flag"), new Bundle());
                        if (extras != null) {
                            extras.setClassLoader(ApplicationInfo.class.getClassLoader());
                            ret = (T) Arrays.asList((ApplicationInfo[]) extras.getParcelableArray("result"));
                        }
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                    if (ret == null) {
                        try {
                            int flag = Integer.parseInt(uri.getQueryParameter("flag"));
                            ret = (T) CupidAdConfig.getPhInsAli(context, flag);
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                        }
                    }
                    break;
                case CODE_PKGINFO:
                    try {
                        Logger2.info(TAG, "get pkginfo");
                        // The flag holds "packageName,typeFlag"; for example "com.example.app,64"
                        // gives package "com.example.app" and flag 64, while a value without a
                        // comma throws on split[1].
                        String flag = uri.getQueryParameter("flag");
                        String[] split = flag.split(",");
                        String packageName = split[0];
                        int typeFlag = Integer.parseInt(split[1]);
                        // The argument is rebuilt from the parsed parts, so it reaches the
                        // provider in the same comma form that call splits.
                        Bundle extras = resolver.call(uri, "getPhPkgInfo", packageName + "," + typeFlag, new Bundle());
                        if (extras != null) {
                            extras.setClassLoader(PackageInfo.class.getClassLoader());
                            ret = (T) extras.getParcelable("result");
                        }
                    } catch (Exception e) {
                        ErrorReporter.report(e);
                    }
                    // The flag is parsed again because the earlier values were scoped to the try
                    // above; a malformed flag fails here as well and ret stays null.
                    if (ret == null) {
                        try {
                            String flag = uri.getQueryParameter("flag");
                            String[] split = flag.split(",");
                            String packageName = split[0];
                            int typeFlag = Integer.parseInt(split[1]);
                            ret = (T) CupidAdConfig.getPhPkgInfo(context, packageName, typeFlag);
                        } catch (Exception e) {
                            ErrorReporter.report(e);
                        }
                    }
                    break;
                // Unmatched URIs, including any with an authority other than the one registered,
                // return null.
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception that escapes the branches lands here, including an
            // InterruptedException from acquire, and sets the current thread's interrupt flag.
            Thread.currentThread().interrupt();
            ErrorReporter.report(e);
            Logger2.error(TAG, "obtain error:", uriString);
        } finally {
            // Only the string branch opens a cursor; closing it here frees it whichever branch
            // ran.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
            // Runs on every exit path, pairing with the acquire above.
            semaphore.release();
        }

        if (ret == null) {
            Logger2.warn(TAG, uriString + ": ret is null");
        } else {
            Logger2.debug(TAG, uriString + ": ret is ", ret);
        }

        return ret;
    }

    /**
     * Returns false for a null cursor, an empty one, or one whose moveToFirst throws, so callers
     * only check this boolean before reading.
     */
    private static boolean moveToFirstSafe(Cursor cursor) {
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Each failure is reported and turned into null, so obtainFromProvider treats a refused or
     * broken query like an empty one. The NullPointerException and SecurityException catches must
     * stay before RuntimeException, their superclass, or the code does not compile.
     */
    private static Cursor queryResolver(ContentResolver resolver, Uri uri) {
        try {
            return resolver.query(uri, null, null, null, null);
        } catch (NullPointerException e) {
            ErrorReporter.report(e);
        } catch (SecurityException e1) {
            ErrorReporter.report(e1);
        } catch (RuntimeException e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    /**
     * Synchronized so two first callers cannot both register patterns on the shared matcher.
     */
    private static synchronized void initUriMatcher(Context context) {
        if (initialized) {
            return;
        }
        // The authority must equal the one buildUri produces for the same package, or nothing
        // matches; a null context falls back to a fixed package name.
        String packageNameValue = (context != null ? context.getPackageName() : "com.velreren.video") + ".qyapi";
        // Each "*" matches exactly one path segment, so "string/getPhAndId" matches but
        // "string/a/b" does not.
        URI_MATCHER.addURI(packageNameValue, "string/*", CODE_STRING);
        URI_MATCHER.addURI(packageNameValue, "pmclip/*", CODE_PMCLIP);
        URI_MATCHER.addURI(packageNameValue, "pmdes/*", CODE_PMDES);
        URI_MATCHER.addURI(packageNameValue, "inspkg/*", CODE_INSPKG);
        URI_MATCHER.addURI(packageNameValue, "insali/*", CODE_INSALI);
        URI_MATCHER.addURI(packageNameValue, "pkginfo/*", CODE_PKGINFO);
        initialized = true;
    }

    public static Uri buildUri(Context context, String query) {
        return Uri.parse("content://" + context.getPackageName() + ".qyapi/" + query);
    }

    @Override
    public boolean onCreate() {
        // Fills the shared matcher using the provider's own package; returning true reports the
        // provider as ready.
        initUriMatcher(getContext());
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are refused: debug builds throw, while other builds return null without storing
        // anything.
        if (Logger2.isDebug()) {
            throw new UnsupportedOperationException("QiyiApiProvider not support insert operation");
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        // Dispatches on the same codes as obtainFromProvider; a URI with no matching code leaves
        // the cursor null.
        switch (URI_MATCHER.match(uri)) {
            case CODE_STRING:
                Logger2.verbose(TAG, "query get string info, uri=", uri);
                cursor = queryStringCursor(getContext(), uri);
                break;
            case CODE_PMCLIP:
                Logger2.verbose(TAG, "query get pmclip info, uri=", uri);
                cursor = queryClip(getContext(), uri);
                break;
            case CODE_PMDES:
                Logger2.verbose(TAG, "query get pmdes info, uri=", uri);
                cursor = queryClipDescription(getContext(), uri);
                break;
            case CODE_INSPKG:
                Logger2.verbose(TAG, "query get inspkg info, uri=", uri);
                cursor = queryInstalledPkgs(getContext(), uri);
                break;
            case CODE_INSALI:
                Logger2.verbose(TAG, "query get insali info, uri=", uri);
                cursor = queryInstalledApps(getContext(), uri);
                break;
            case CODE_PKGINFO:
                Logger2.verbose(TAG, "query get pkginfo, uri=", uri);
                cursor = queryPkgInfo(getContext(), uri);
                break;
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Like insert, only debug builds throw; otherwise zero rows are reported as changed.
        if (Logger2.isDebug()) {
            throw new UnsupportedOperationException("QiyiApiProvider: not supported uri " + uri +
                    " for update operation"
            );
        }
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Same rule as insert and update: throw in debug builds, otherwise report zero rows
        // deleted.
        if (Logger2.isDebug()) {
            throw new UnsupportedOperationException("QiyiApiProvider not support delete operation");
        }
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Answers the method names sent by obtainFromProvider; every branch that succeeds returns
        // a Bundle with the value under "result".
        Logger2.debug(TAG, "context= ", getContext(), " method= ", method, " arg=", arg, " extras=", extras);
        Context context = getContext();
        // Without a context nothing is read, and the base implementation answers at the end.
        if (context != null) {
            if ("getPhPmClip".equals(method)) {
                // The clip and clip-description branches have no try, so an exception from
                // CupidAdConfig escapes this method.
                ClipData data = CupidAdConfig.getPhPmClip(context);
                Bundle bundle = new Bundle();
                bundle.putParcelable("result", data);
                return bundle;
            }
            if ("getPhPmDes".equals(method)) {
                ClipDescription data = CupidAdConfig.getPhPmDes(context);
                Bundle bundle = new Bundle();
                bundle.putParcelable("result", data);
                return bundle;
            }
            if ("getPhInsPkg".equals(method)) {
                try {
                    // arg is the raw flag string; a null or non-numeric value throws, is reported,
                    // and the method falls through to super.call.
                    int typeFlag = Integer.parseInt(arg);
                    List<PackageInfo> packages = CupidAdConfig.getPhInsPkg(context, typeFlag);
                    // The list is copied into an array because obtainFromProvider reads it back
                    // with getParcelableArray; a null list throws here and also ends in
                    // super.call.
                    PackageInfo[] infos = new PackageInfo[packages.size()];
                    for (int i = 0; i < packages.size(); i++) {
                        infos[i] = packages.get(i);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putParcelableArray("result", infos);
                    return bundle;
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            } else if ("getPhInsAli".equals(method)) {
                try {
                    // Same conversion as the package branch, applied to ApplicationInfo.
                    int typeFlag = Integer.parseInt(arg);
                    List<ApplicationInfo> applications = CupidAdConfig.getPhInsAli(context, typeFlag);
                    ApplicationInfo[] infos = new ApplicationInfo[applications.size()];
                    for (int i = 0; i < applications.size(); i++) {
                        infos[i] = applications.get(i);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putParcelableArray("result", infos);
                    return bundle;
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            } else if ("getPhPkgInfo".equals(method)) {
                try {
                    String flag = arg;
                    // arg has the form "packageName,typeFlag" built by obtainFromProvider; a
                    // missing comma throws on split[1] and ends in super.call.
                    String[] split = flag.split(",");
                    String packageName = split[0];
                    int typeFlag = Integer.parseInt(split[1]);
                    PackageInfo packageInfo = CupidAdConfig.getPhPkgInfo(context, packageName, typeFlag);

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("result", packageInfo);
                    return bundle;
                } catch (Exception e) {
                    ErrorReporter.report(e);
                }
            }
        }
        // Reached for an unknown method, a null context, or a failed branch; the base
        // ContentProvider returns null here, which sends obtainFromProvider to its local fallback.
        return super.call(method, arg, extras);
    }

    /**
     * Builds a cursor with one column and one row. The column is named after the last path segment
     * and the value is chosen by the full path; an unknown path returns null. The leading slash
     * from getPath is stripped, so "/string/getPhAndId" is compared as "string/getPhAndId".
     */
    private Cursor queryStringCursor(Context context, Uri uri) {
        String path = uri.getPath();
        int pathLength = path.length();
        if (pathLength > 0 && path.charAt(0) == '/') {
            path = path.substring(1);
        }
        Logger2.verbose(TAG, "uri=", uri, ", path=", path);
        String columnName = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(new String[]{columnName});
        MatrixCursor.RowBuilder rowBuilder = cursor.newRow();
        // The empty string is always replaced by a branch below; if a CupidAdConfig getter returns
        // null, null goes into the cell.
        String data = "";
        if ("string/getPhDevId".equals(path)) {
            data = CupidAdConfig.getPhDevId(context);
        } else if ("string/getDeviceIdIndex".equals(path)) {
            // A missing or non-numeric index is reported and 0 is used instead; for example,
            // "?index=x" reads slot 0.
            String indexString = uri.getQueryParameter("index");
            int index = 0;
            try {
                index = Integer.parseInt(indexString);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
            data = CupidAdConfig.getDeviceIdByIndex(context, index);
        } else if ("string/getPhDevSoftwareVersion".equals(path)) {
            data = CupidAdConfig.getPhDevSoftwareVersion(context);
        } else if ("string/getPhIme".equals(path)) {
            data = CupidAdConfig.getPhIme(context);
        } else if ("string/getPhImeIndex".equals(path)) {
            String indexString = uri.getQueryParameter("index");
            int index = 0;
            try {
                index = Integer.parseInt(indexString);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
            data = CupidAdConfig.getPhImeByIndex(context, index);
        } else if ("string/getPhLineNum".equals(path)) {
            // This value comes from LineNumHelper, which answers with an empty string.
            data = LineNumHelper.getLineNum(context);
        } else if ("string/getPhMei".equals(path)) {
            data = CupidAdConfig.getPhMei(context);
        } else if ("string/getPhMeiIndex".equals(path)) {
            String indexString = uri.getQueryParameter("index");
            int index = 0;
            try {
                index = Integer.parseInt(indexString);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
            data = CupidAdConfig.getPhMeiByIndex(context, index);
        } else if ("string/getPhSimSerialNum".equals(path)) {
            data = CupidAdConfig.getPhSimSerialNum(context);
        } else if ("string/getPhSubId".equals(path)) {
            data = CupidAdConfig.getPhSubId(context);
        } else if ("string/getPhSubIdIndex".equals(path)) {
            String indexString = uri.getQueryParameter("index");
            int index = 0;
            try {
                index = Integer.parseInt(indexString);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
            data = CupidAdConfig.getPhSubIdByIndex(context, index);
        } else if ("string/getPhVoiceMailNum".equals(path)) {
            data = CupidAdConfig.getPhVoiceMailNum(context);
        } else if ("string/getPhWifiMac".equals(path)) {
            data = CupidAdConfig.getPhWifiMac(context);
        } else if ("string/getPhAndId".equals(path)) {
            data = CupidAdConfig.getPhAndId(context);
        } else if ("string/getPhMac".equals(path)) {
            // interfaceName is null when the query parameter is absent, and is passed on
            // unchanged.
            String interfaceName = uri.getQueryParameter("interfaceName");
            try {
                // getPhMac declares no SocketException; this keeps the catch below compilable
                if (false) {
                    throw (SocketException) null;
                }
                data = CupidAdConfig.getPhMac(interfaceName);
            } catch (SocketException e) {
                ErrorReporter.report(e);
            }
        } else if ("string/getPhWhiteMac".equals(path)) {
            String interfaceName = uri.getQueryParameter("interfaceName");
            try {
                data = CupidAdConfig.getPhWhiteMac(context, interfaceName);
            } catch (SocketException e) {
                ErrorReporter.report(e);
            }
        } else if ("string/getPhNetType".equals(path)) {
            // Concatenating with "" turns the network type into its string form so it fits the
            // string column.
            data = CupidAdConfig.getPhNetType(context) + "";
        } else if ("string/getPhGps".equals(path)) {
            data = CupidAdConfig.getPhGps(context);
        } else if ("string/getPhBdGps".equals(path)) {
            data = CupidAdConfig.getPhBdGps(context);
        } else if ("string/getSSID".equals(path)) {
            data = CupidAdConfig.getSSID(context);
        } else if ("string/getBSSID".equals(path)) {
            data = CupidAdConfig.getBSSID(context);
        } else if ("string/getSceneState".equals(path)) {
            // The "type" parameter names the scene and is null when absent.
            String scene = uri.getQueryParameter("type");
            data = CupidAdConfig.getSceneState(context, scene);
        } else {
            // Returning here also discards the row that was already created.
            return null;
        }

        rowBuilder.add(data);
        return cursor;
    }

    /**
     * Parses "flag" as an int and puts the whole PackageInfo list into the single cell as one
     * object; a wrong path or a bad flag returns null. obtainFromProvider gets this data through
     * call, so this method only serves resolver queries made directly on the URI.
     */
    private Cursor queryInstalledPkgs(Context context, Uri uri) {
        String path = uri.getPath();
        if (path.length() > 0 && path.charAt(0) == '/') {
            path = path.substring(1);
        }
        Logger2.verbose(TAG, "uri=", uri, ", path=", path);
        String columnName = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(new String[]{columnName});
        MatrixCursor.RowBuilder rowBuilder = cursor.newRow();
        if ("inspkg/getPhInsPkg".equals(path)) {
            try {
                String flag = uri.getQueryParameter("flag");
                int typeFlag = Integer.parseInt(flag);
                List<PackageInfo> ret = CupidAdConfig.getPhInsPkg(context, typeFlag);
                rowBuilder.add(ret);
                return cursor;
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
        return null;
    }

    /**
     * Same shape as queryInstalledPkgs, but for ApplicationInfo entries under
     * "insali/getPhInsAli".
     */
    private Cursor queryInstalledApps(Context context, Uri uri) {
        String path = uri.getPath();
        if (path.length() > 0 && path.charAt(0) == '/') {
            path = path.substring(1);
        }
        Logger2.verbose(TAG, "uri=", uri, ", path=", path);
        String columnName = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(new String[]{columnName});
        MatrixCursor.RowBuilder rowBuilder = cursor.newRow();
        if ("insali/getPhInsAli".equals(path)) {
            try {
                String flag = uri.getQueryParameter("flag");
                int typeFlag = Integer.parseInt(flag);
                List<ApplicationInfo> ret = CupidAdConfig.getPhInsAli(context, typeFlag);
                rowBuilder.add(ret);
                return cursor;
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
        return null;
    }

    /**
     * Expects "flag" as "packageName,typeFlag"; a missing flag or comma, or a non-numeric type, is
     * reported and returns null.
     */
    private Cursor queryPkgInfo(Context context, Uri uri) {
        String path = uri.getPath();
        if (path.length() > 0 && path.charAt(0) == '/') {
            path = path.substring(1);
        }
        Logger2.verbose(TAG, "uri=", uri, ", path=", path);
        String columnName = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(new String[]{columnName});
        MatrixCursor.RowBuilder rowBuilder = cursor.newRow();
        if ("pkginfo/getPhPkgInfo".equals(path)) {
            try {
                String flag = uri.getQueryParameter("flag");
                String[] split = flag.split(",");
                String packageName = split[0];
                int typeFlag = Integer.parseInt(split[1]);
                PackageInfo packageInfo = CupidAdConfig.getPhPkgInfo(context, packageName, typeFlag);
                rowBuilder.add(packageInfo);
                return cursor;
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
        return null;
    }

    /**
     * Puts the ClipData object into the single cell; no exception handling here, so a failure in
     * getPhPmClip escapes query.
     */
    private Cursor queryClip(Context context, Uri uri) {
        String path = uri.getPath();
        if (path.length() > 0 && path.charAt(0) == '/') {
            path = path.substring(1);
        }
        Logger2.verbose(TAG, "uri=", uri, ", path=", path);
        String columnName = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(new String[]{columnName});
        MatrixCursor.RowBuilder rowBuilder = cursor.newRow();
        if ("pmclip/getPhPmClip".equals(path)) {
            ClipData ret = CupidAdConfig.getPhPmClip(context);
            rowBuilder.add(ret);
        } else {
            return null;
        }
        return cursor;
    }

    /**
     * Same shape as queryClip, for the clip description under "pmdes/getPhPmDes".
     */
    private Cursor queryClipDescription(Context context, Uri uri) {
        String path = uri.getPath();
        if (path.length() > 0 && path.charAt(0) == '/') {
            path = path.substring(1);
        }
        Logger2.verbose(TAG, "uri=", uri, ", path=", path);
        String columnName = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(new String[]{columnName});
        MatrixCursor.RowBuilder rowBuilder = cursor.newRow();
        if ("pmdes/getPhPmDes".equals(path)) {
            ClipDescription ret = CupidAdConfig.getPhPmDes(context);
            rowBuilder.add(ret);
        } else {
            return null;
        }
        return cursor;
    }

    /**
     * Answers the line-number query without reading any phone state.
     */
    public static class LineNumHelper {

        public static String getLineNum(Context context) {
            // Logs under its own tag and always returns the empty string, so getPhLineNum never
            // yields null.
            Log.i("PrivacyInternal", "getPhLineNum: return empty");
            return "";
        }
    }
}
