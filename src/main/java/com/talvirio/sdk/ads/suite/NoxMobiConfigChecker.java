/*
 * Checks, for every mediation source that NoxMobiTestSuiteConfig lists, whether its adapter, its
 * SDK class and, for three sources, its manifest meta-data key are present in the running app.
 * Each source becomes a MediationConfigEntity that goes into a complete or incomplete list, and
 * both lists are handed synchronously to the one registered OnConfigCheckListener at the end of
 * checkAdapter. The checker is a lazily created process-wide instance that holds only that
 * listener, so setConfigCheckListener must run before checkAdapter or the results are dropped.
 */
package com.talvirio.sdk.ads.suite;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

public class NoxMobiConfigChecker {
    private static final String NOXMOBI_ADAPTER_PACKAGE = "com.talvirio.sdk.ads.adapters";
    private static final String NOXMOBI_ADAPTER_SUFFIX = "Adapter";
    private static final String TAG = "NoxMobiConfigChecker";

    /**
     * Only one listener is held; setting a new one replaces the previous, and null is allowed and
     * simply suppresses delivery.
     */
    private OnConfigCheckListener configCheckListener;

    private static NoxMobiConfigChecker instance;

    /**
     * Created on first call and then reused, so the listener set by one caller stays in place for
     * later callers.
     */
    public static NoxMobiConfigChecker getInstance() {
        if (instance == null) {
            instance = new NoxMobiConfigChecker();
        }
        return instance;
    }

    public void setConfigCheckListener(OnConfigCheckListener configCheckListener) {
        this.configCheckListener = configCheckListener;
    }

    public interface OnConfigCheckListener {
        void checkFinish(List<MediationConfigEntity> completedList, List<MediationConfigEntity> incompletedList);
    }

    /**
     * Runs entirely on the calling thread, including the listener callback.
     */
    public void checkAdapter(Context context) {
        List<MediationConfigEntity> completedConfigList = new ArrayList<>();
        List<MediationConfigEntity> incompletedConfigList = new ArrayList<>();
        Map<String, String> delegateClassMap = NoxMobiTestSuiteConfig.getSupportMediationDelegateClass();

        List<String> allSupportMediations = NoxMobiTestSuiteConfig.getAllSupportMediation();

        for (String source : allSupportMediations) {
            boolean isIncomplete = false;
            // A source with no entry in the class map yields null here, which fails the isEmpty
            // test below and marks the SDK as unavailable.
            String sdkClass = delegateClassMap.get(source);

            MediationConfigEntity mediationEntity = new MediationConfigEntity();
            mediationEntity.setSource(source);

            // A source is incomplete as soon as any single check fails; every check still runs so
            // the entity records each flag individually.
            if (NoxMobiTestSuiteUtils.getAvailableAdapter(source) != null) {
                mediationEntity.setAdapterAvailable(true);
            } else {
                mediationEntity.setAdapterAvailable(false);
                isIncomplete = true;
            }

            if (!TextUtils.isEmpty(sdkClass) && checkIfPackageClassExist(sdkClass)) {
                mediationEntity.setSdkAvailable(true);
            } else {
                mediationEntity.setSdkAvailable(false);
                isIncomplete = true;
            }

            // Only these three sources get a manifest check; for all others needManifest stays
            // false and the manifest flag is left at its default and ignored.
            if (source.equals(NoxMobiTestSuiteConfig.ADMOB) || source.equals(NoxMobiTestSuiteConfig.APPLOVIN) || source.equals(NoxMobiTestSuiteConfig.APPLOVIN_MEDIATION)) {
                mediationEntity.setNeedCheckManifest(true);
                if (isManifestAvailable(context, source)) {
                    mediationEntity.setManifestAvailable(true);
                } else {
                    mediationEntity.setManifestAvailable(false);
                    isIncomplete = true;
                }
            } else {
                mediationEntity.setNeedCheckManifest(false);
            }

            // Example: a source whose adapter and SDK class are found but whose manifest key is
            // blank lands in the incomplete list with adapterAvailable and sdkAvailable both true.
            if (isIncomplete) {
                incompletedConfigList.add(mediationEntity);
            } else {
                completedConfigList.add(mediationEntity);
            }
        }

        if (configCheckListener != null) {
            configCheckListener.checkFinish(completedConfigList, incompletedConfigList);
        }
    }

    /**
     * Class.forName either returns a class or throws, so the null test is always true once it
     * returns; the result is effectively "the class is loadable". Loading also runs the class's
     * static initializer.
     */
    public boolean checkIfPackageClassExist(String className) {
        boolean result;
        try {
            Class clazz = Class.forName(className);
            result = clazz != null;
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }

    /**
     * Reads the app's own manifest meta-data for the key the config maps to this source; a missing
     * mapping means unavailable without touching the package manager.
     */
    private boolean isManifestAvailable(Context context, String source) {
        boolean result = false;
        String manifestKey = NoxMobiTestSuiteConfig.getManifestCheckString(source);
        if (TextUtils.isEmpty(manifestKey)) {
            return false;
        }
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app that declares no meta-data has a null metaData bundle; the resulting
            // exception, like a package lookup failure, is swallowed, leaving the result false.
            String key = applicationInfo.metaData.getString(manifestKey);
            result = !TextUtils.isEmpty(key);
        } catch (Exception e) {

        }
        return result;
    }

    @SuppressWarnings("TryFinallyCanBeTryWithResources")
    private List<String> getAllClassName(Context context, String packageName) {
        List<String> classNameList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] sourceArr = context.getApplicationInfo().splitSourceDirs;
            for (String sourceDir : sourceArr) {
                DexFile dexFile = null;
                try {
                    dexFile = new DexFile(sourceDir);
                    Enumeration<String> enumeration = dexFile.entries();
                    while (enumeration.hasMoreElements()) {
                        String name = enumeration.nextElement();
                        if (name.startsWith(packageName) && name.endsWith(NOXMOBI_ADAPTER_SUFFIX)) {
                            Log.e(TAG, "split getAllClassName match:" + name);
                            classNameList.add(name);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Each DexFile is closed in finally, so an IOException while enumerating one
                    // split does not leak it, and the loop moves on to the next split.
                    if (dexFile != null) {
                        try {
                            dexFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            DexFile dexFile = null;
            try {
                dexFile = new DexFile(context.getPackageCodePath());
                Enumeration<String> enumeration = dexFile.entries();
                while (enumeration.hasMoreElements()) {
                    String name = enumeration.nextElement();
                    if (name.startsWith(packageName)) {
                        classNameList.add(name);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (dexFile != null) {
                    try {
                        dexFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return classNameList;
    }
}
