/*
 * Supplies the user id and OS name that the engine builder puts into the reservation parameters.
 */
package jp.co.telvezo.orsdp1.host;

public interface IReserveParamBaseImpl {

    String getUserId();
    String getOsName();
}
