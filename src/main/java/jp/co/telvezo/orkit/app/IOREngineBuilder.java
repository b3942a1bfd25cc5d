/*
 * Supplies per-device settings: device type, host connection timeout, base URL, company code and
 * base reservation parameters.
 */
package jp.co.telvezo.orkit.app;

import jp.co.telvezo.orsdp1.host.IReserveParamBaseImpl;

/**
 * Oda の種類ごとのビルダクラスが提供すべきインタフェース。
 */
public interface IOREngineBuilder {
    int getDeviceType();

    // 継承先で定数に差し替えること
    long getHostConnectionTimeoutMillis();

    // 継承先で定数に差し替えること
    String getBaseUrl();

    // 継承先で定数に差し替えること
    String getCompanyCode();

    IReserveParamBaseImpl getReserveParamBaseImpl();
}
