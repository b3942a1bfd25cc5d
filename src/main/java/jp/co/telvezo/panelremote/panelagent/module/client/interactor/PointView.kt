package jp.co.telvezo.panelremote.panelagent.module.client.interactor

/**
 * タップポイント描画時に使用する情報を保持するデータクラス
 */
data class PointView(
        var time: Long,
        val view: ClientInteractor.FloatingPointViewMain
)
