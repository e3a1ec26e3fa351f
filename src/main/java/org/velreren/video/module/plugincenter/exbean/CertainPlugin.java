/*
 * Groups the instances of one plugin package (built-in, sdcard and network) in a synchronized list
 * kept sorted by InstanceComparator. The last element is treated as the highest version, and
 * backward scans see the newest first. The static from method builds a group holding one instance
 * from JSON and a source name. The query methods then pick the instance to display, download or
 * install, using that order and each instance's plugin state. Scans lock the synchronized wrapper,
 * which is the same monitor its own methods use, so a scan cannot interleave with an add or a
 * replace.
 */
package org.velreren.video.module.plugincenter.exbean;

import android.text.TextUtils;

import com.velreren.baselib.utils.device.DeviceAbi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;
import org.velreren.video.module.plugincenter.exbean.state.BasePluginState;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;

public class CertainPlugin implements Serializable {
    public static final String PLUGIN_SOURCE_ASSETS = "assets";
    public static final String PLUGIN_SOURCE_NETWORK = "network";
    public static final String PLUGIN_SOURCE_SDCARD = "sdcard";
    private boolean canBeReused;
    private Boolean is64Bit;
    private Boolean isFromNetwork;
    /**
     * A synchronized OrderedArrayList. Code that iterates it must hold its lock, as the methods
     * here do.
     */
    public final List<OnLineInstance> mCertainInstances;
    private String packageName;

    /**
     * Chooses how strongly getDisplayedInstance prefers an installed instance over an installable
     * one.
     */
    private enum InstanceType {
        installedRet,
        canInstallRet,
        highestVersion
    }

    /**
     * A list that stamps each inserted instance with its owning group. add re-sorts the whole
     * list, but set keeps every position as it is.
     */
    class OrderedArrayList extends ArrayList<OnLineInstance> {

        // Sorts by version, then by source when versions are equal.
        class InstanceComparator implements Comparator<OnLineInstance> {
            InstanceComparator() {
            }

            /**
             * When compareTo ties, fromSource decides: assets (2) sorts before sdcard (3), and
             * sdcard before network (4). At equal versions the network copy therefore ends up
             * last. The values are small, so the subtraction cannot overflow.
             */
            public int compare(OnLineInstance newComer, OnLineInstance oldComer) {
                int result = newComer.compareTo(oldComer);
                if (result == 0) {
                    return newComer.fromSource - oldComer.fromSource;
                }
                return result;
            }
        }

        OrderedArrayList() {
        }

        public boolean add(OnLineInstance object) {
            boolean result = super.add(object);
            object.certainPlugin = CertainPlugin.this;
            // Re-sorting after every add keeps the top-ranked instance at the end, which
            // getHighestVersionInstance relies on.
            Collections.sort(this, new InstanceComparator());
            return result;
        }

        public OnLineInstance set(int location, OnLineInstance object) {
            OnLineInstance oldValue = super.set(location, object);
            object.certainPlugin = CertainPlugin.this;
            return oldValue;
        }

        public boolean addAll(Collection<? extends OnLineInstance> collection) {
            return super.addAll(collection);
        }
    }

    public CertainPlugin(String packageName) {
        // The synchronized wrapper passes calls through to OrderedArrayList, so its stamping and
        // sorting still apply.
        this.mCertainInstances = Collections.synchronizedList(new OrderedArrayList());
        this.packageName = null;
        this.is64Bit = Boolean.valueOf(false);
        this.isFromNetwork = Boolean.valueOf(true);
        // These assignments override the defaults above. The group ends up with the given package,
        // the device ABI bitness, a network origin and reuse off.
        this.packageName = packageName;
        this.is64Bit = DeviceAbi.is64BitAbi();
        this.isFromNetwork = Boolean.valueOf(true);
        this.canBeReused = false;
    }

    public CertainPlugin(String packageName, Boolean isFromNetwork) {
        this.mCertainInstances = Collections.synchronizedList(new OrderedArrayList());
        this.packageName = null;
        this.is64Bit = Boolean.valueOf(false);
        this.isFromNetwork = Boolean.valueOf(true);
        this.packageName = packageName;
        this.is64Bit = DeviceAbi.is64BitAbi();
        this.isFromNetwork = isFromNetwork;
        this.canBeReused = false;
    }

    public CertainPlugin(CertainPlugin copy) {
        this.mCertainInstances = Collections.synchronizedList(new OrderedArrayList());
        this.packageName = null;
        this.is64Bit = Boolean.valueOf(false);
        this.isFromNetwork = Boolean.valueOf(true);
        this.packageName = copy.getPackageName();
        this.is64Bit = copy.getIs64Bit();
        // The copy is always marked as coming from the network, whatever the source's flag. The
        // instances are shared by reference and appended in the source's order.
        this.isFromNetwork = Boolean.valueOf(true);
        this.canBeReused = false;
        this.mCertainInstances.addAll(copy.mCertainInstances);
    }

    public CertainPlugin(CertainPlugin copy, Boolean isFromNetwork) {
        this.mCertainInstances = Collections.synchronizedList(new OrderedArrayList());
        this.packageName = null;
        this.is64Bit = Boolean.valueOf(false);
        this.isFromNetwork = Boolean.valueOf(true);
        this.packageName = copy.getPackageName();
        this.is64Bit = copy.getIs64Bit();
        // Same as the single-argument copy constructor, except that the network flag is taken from
        // the caller.
        this.isFromNetwork = isFromNetwork;
        this.canBeReused = false;
        this.mCertainInstances.addAll(copy.mCertainInstances);
    }

    public static CertainPlugin from(JSONObject jsonObject, String pluginSource) {
        // Returns null for a null object or an empty pak_name. A null pluginSource throws
        // NullPointerException in the string switch below. Any other unknown source gives a group
        // with no instances.
        if (jsonObject == null) {
            return null;
        }
        String packageName = jsonObject.optString("pak_name");
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        CertainPlugin result = new CertainPlugin(packageName);
        OnLineInstance instance = null;
        String obj = pluginSource;
        int sourceType;
        switch (obj) {
            case "sdcard":
                sourceType = 1;
                break;
            case "network":
                sourceType = 2;
                break;
            case "assets":
                sourceType = 0;
                break;
            default:
                sourceType = -1;
                break;
        }
        // Each source gets the fromSource rank used as the comparator's tie-break: assets 2,
        // sdcard 3, network 4.
        switch (sourceType) {
            case 0:
                instance = new BuiltInInstance(result, jsonObject);
                instance.fromSource = 2;
                break;
            case 1:
                instance = new SdcardInstance(result, jsonObject);
                instance.fromSource = 3;
                break;
            case 2:
                instance = new OnLineInstance(result, jsonObject);
                instance.fromSource = 4;
                break;
        }
        if (instance != null) {
            OnLineInstance wrapper = instance;
            // When plugin_refs is non-empty, the list holds a RelyOnInstance wrapping the instance
            // rather than the instance itself.
            if (!TextUtils.isEmpty(wrapper.plugin_refs)) {
                instance = new RelyOnInstance(result, wrapper);
            }
            result.mCertainInstances.add(instance);
        }
        return result;
    }

    private boolean isBuiltInInstance(OnLineInstance instance) {
        // A RelyOnInstance counts as built-in when the instance it wraps is one.
        return (instance instanceof BuiltInInstance) || ((instance instanceof RelyOnInstance) && (((RelyOnInstance) instance).mSelfInstance instanceof BuiltInInstance));
    }

    /**
     * Built-ins are always installable. Any other instance needs an install-status state that
     * accepts either the manual scene or the download-completed scene.
     */
    private boolean isPluginCanBeInstalled(OnLineInstance instance) {
        if (isBuiltInInstance(instance)) {
            return true;
        }
        if (!instance.mPluginState.isInstallStatus()) {
            return false;
        }
        if (instance.mPluginState.canInstall("manually install") || instance.mPluginState.canInstall("download completed")) {
            return true;
        }
        return false;
    }

    public boolean containsBuildinInstance() {
        synchronized (this.mCertainInstances) {
            for (OnLineInstance onLineInstance : this.mCertainInstances) {
                if (isBuiltInInstance(onLineInstance)) {
                    return true;
                }
            }
            return false;
        }
    }

    public OnLineInstance getDisplayedInstance() {
        return getDisplayedInstance(InstanceType.installedRet);
    }

    public OnLineInstance getDisplayedInstanceNew() {
        return getDisplayedInstance(InstanceType.canInstallRet);
    }

    public OnLineInstance getDisplayedInstance(InstanceType which) {
        OnLineInstance highestVersionInstance = getHighestVersionInstance();
        OnLineInstance highestVersionCanRet = null;
        OnLineInstance highestVersionInstalledRet = null;
        // If the top instance is missing or its state level is 7 or more, the scan is skipped and
        // both picks stay null. Every mode then falls through to returning the top instance.
        if (!(highestVersionInstance == null || highestVersionInstance.mPluginState.mStateLevel >= 7)) {
            synchronized (this.mCertainInstances) {
                // Scans from newest to oldest. The first installed instance that supports the
                // minimum version becomes the installed pick, and the first other installable one
                // becomes the installable pick. An instance taken as installed is not also tested
                // as installable.
                for (int i = this.mCertainInstances.size() - 1; i >= 0; i--) {
                    OnLineInstance ins = this.mCertainInstances.get(i);
                    if (ins != null && ins.isSupportMinVersion()) {
                        if (highestVersionInstalledRet == null && (ins.mPluginState instanceof InstalledState)) {
                            highestVersionInstalledRet = ins;
                        } else if (highestVersionCanRet == null && isPluginCanBeInstalled(ins)) {
                            highestVersionCanRet = ins;
                        }
                    }
                }
            }
        }
        // Each case falls through to the next, weaker choice.
        switch (which) {
            case installedRet:
                if (highestVersionInstalledRet != null) {
                    return highestVersionInstalledRet;
                }
            case canInstallRet:
                // Example: for [v1 installed, v2 installable], the installed pick is v1 and the
                // installable pick is v2. installedRet returns v1, and canInstallRet returns v2
                // because v1 compares lower. If the installed pick does not compare lower, no
                // return below applies and control falls to highestVersion.
                if (!(highestVersionInstalledRet == null || highestVersionCanRet == null)) {
                    if (highestVersionInstalledRet.compareTo(highestVersionCanRet) < 0) {
                        return highestVersionCanRet;
                    }
                }
                if (highestVersionInstalledRet != null && highestVersionCanRet == null) {
                    return highestVersionInstalledRet;
                }
                if (highestVersionInstalledRet == null && highestVersionCanRet != null) {
                    return highestVersionCanRet;
                }
            // Also reached when neither pick exists, or when the installedRet mode found no
            // installed instance and the canInstallRet checks did not return.
            case highestVersion:
                if (highestVersionInstance != null) {
                    return highestVersionInstance;
                }
                break;
        }
        return null;
    }

    public OnLineInstance getHighestVersionInstance() {
        synchronized (this.mCertainInstances) {
            if (this.mCertainInstances.isEmpty()) {
                return null;
            }
            // Under the comparator order, the last element is the top-ranked instance.
            OnLineInstance onLineInstance = this.mCertainInstances.get(this.mCertainInstances.size() - 1);
            return onLineInstance;
        }
    }

    public OnLineInstance getInstalledInstance() {
        OnLineInstance installedInstance = null;
        synchronized (this.mCertainInstances) {
            // Newest first, so the highest installed instance that supports the minimum version
            // wins.
            for (int i = this.mCertainInstances.size() - 1; i >= 0; i--) {
                OnLineInstance ins = this.mCertainInstances.get(i);
                if ((ins.mPluginState instanceof InstalledState) && ins.isSupportMinVersion()) {
                    installedInstance = ins;
                    break;
                }
            }
        }
        return installedInstance;
    }

    public Boolean getIs64Bit() {
        return this.is64Bit;
    }

    public OnLineInstance getNeedToDownloadInstance(String downloadScene) {
        OnLineInstance highestVersionInstance = getHighestVersionInstance();
        if (highestVersionInstance != null) {
            // Only the top instance is considered, and lower versions are never tried. The result
            // is null for a direct BuiltInInstance, a null state, a state that refuses the scene,
            // or an unsupported minimum version.
            if ((highestVersionInstance instanceof BuiltInInstance) || highestVersionInstance.mPluginState == null || !highestVersionInstance.mPluginState.canDownload(downloadScene) || !highestVersionInstance.isSupportMinVersion()) {
                return null;
            }
            return highestVersionInstance;
        }
        return null;
    }

    public OnLineInstance getNeedToInstallInstance(String installScene) {
        OnLineInstance needToInstallInstance = null;
        // Nothing is picked unless the top instance's state level allows installing.
        if (!canInstall()) {
            return null;
        }
        synchronized (this.mCertainInstances) {
            for (int i = this.mCertainInstances.size() - 1; i >= 0; i--) {
                OnLineInstance ins = this.mCertainInstances.get(i);
                // A built-in at level 10 whose reason is "uninstall by abi changed" qualifies even
                // when its state refuses the scene.
                if (ins.mPluginState.canInstall(installScene) || ((ins instanceof BuiltInInstance) && ins.mPluginState.mStateLevel == 10 && TextUtils.equals(ins.mPluginState.mStateReason, "uninstall by abi changed"))) {
                    if (ins.isSupportMinVersion()) {
                        // An sdcard candidate stops the scan at once, so it beats any newer
                        // non-sdcard candidate. Otherwise the newest candidate is kept. Example:
                        // for [sdcard v1, network v2], both qualifying, v2 is picked first, then
                        // v1 replaces it and the loop ends.
                        if (ins instanceof SdcardInstance) {
                            needToInstallInstance = ins;
                            break;
                        } else if (needToInstallInstance == null) {
                            needToInstallInstance = ins;
                        }
                    }
                }
            }
        }
        return needToInstallInstance;
    }

    public String getPackageName() {
        // Filled in lazily from the first, lowest-ranked instance and cached in the field.
        if (TextUtils.isEmpty(this.packageName) && this.mCertainInstances.size() > 0) {
            this.packageName = this.mCertainInstances.get(0).packageName;
        }
        return this.packageName;
    }

    public int getSize() {
        return this.mCertainInstances.size();
    }

    public String getSupportMinVersion() {
        OnLineInstance instance = getHighestVersionInstance();
        if (instance != null) {
            return instance.support_min_version;
        }
        // Returns an empty string when the group has no instances.
        return "";
    }

    public boolean isCanBeReused() {
        return this.canBeReused;
    }

    public Boolean isFromNetwork() {
        return this.isFromNetwork;
    }

    public boolean isInstalled() {
        return getInstalledInstance() != null;
    }

    private boolean canInstall() {
        boolean result = true;
        OnLineInstance ins = getHighestVersionInstance();
        // Only the top instance is checked. Levels 0 to 6 allow installing, and so does a built-in
        // at level 10 with the ABI-change reason. Any other level, a missing instance or a null
        // state refuses.
        if (ins == null || ins.mPluginState == null) {
            return false;
        }
        int state = ins.mPluginState.mStateLevel;
        if (state == (byte) 0 || state == (byte) 1 || state == (byte) 2 || state == (byte) 3 || state == (byte) 4 || state == (byte) 5) {
            return true;
        }
        if (state != (byte) 6) {
            if (!((ins instanceof BuiltInInstance) && state == (byte) 10 && TextUtils.equals(ins.mPluginState.mStateReason, "uninstall by abi changed"))) {
                result = false;
            }
        }
        return result;
    }

    public void replaceOnlineInstance(OnLineInstance oldIns, OnLineInstance newIns) {
        synchronized (this.mCertainInstances) {
            // indexOf matches by equals. When oldIns is not in the list, nothing changes.
            int index = this.mCertainInstances.indexOf(oldIns);
            if (index < 0) {
                return;
            }
            // set stamps newIns with this group but does not re-sort, so newIns takes oldIns's
            // slot whatever its version.
            oldIns = this.mCertainInstances.set(index, newIns);
            if (oldIns != null) {
                // The replaced instance drops its observer, and a RelyOnInstance also calls
                // unRegisterSelf.
                oldIns.unRegisterPluginObserver();
                if (oldIns instanceof RelyOnInstance) {
                    ((RelyOnInstance) oldIns).unRegisterSelf();
                }
            }
        }
    }

    void setCanBeReused(boolean canBeReused_) {
        this.canBeReused = canBeReused_;
    }

    public String toString() {
        return "CertainPlugin{mCertainInstances=" + this.mCertainInstances + '}';
    }
}
