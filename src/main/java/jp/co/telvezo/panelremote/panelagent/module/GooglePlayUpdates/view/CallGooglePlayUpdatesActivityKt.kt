/*
 * Request code that ties the update flow to onActivityResult.
 */
@file:JvmName("CallGooglePlayUpdatesActivityKt")

package jp.co.telvezo.panelremote.panelagent.module.GooglePlayUpdates.view

const val MY_REQUEST_CODE = 101;
