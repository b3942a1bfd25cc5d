/*
 * Handles the boot-completed broadcast. After null and action checks it clears the stored MAC
 * address. If both consent flags in the private "DataStore" preferences are true, it builds the
 * boot module, calls onBootCompleted to start the agent, and then tears the module down at once.
 * The presenter field is set and cleared within a single onReceive.
 */
package jp.co.telvezo.panelremote.panelagent.module.boot.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import jp.co.telvezo.panelremote.panelagent.di.DiAssembler
import jp.co.telvezo.panelremote.panelagent.entity.Logger
import jp.co.telvezo.panelremote.panelagent.entity.MacAddress
import jp.co.telvezo.panelremote.panelagent.module.boot.contract.BootContract

class BootReceiver : BroadcastReceiver(),
    jp.co.telvezo.panelremote.panelagent.module.boot.contract.BootContract.Receiver {

    private val logger = Logger(this::class.java)
    var presenter: BootContract.Presenter? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        logger.info("onReceive")
        if (context == null) {
            logger.error("The context must be not null.")
            return
        }
        if (intent == null) {
            logger.error("The intent must be not null.")
            return
        }
        if (Intent.ACTION_BOOT_COMPLETED != intent.action) {
            logger.error("The intne.action mustbe ACTION_BOOT_COMPLETED but " + intent.action)
            return
        }
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            val pref: SharedPreferences =
                context.getSharedPreferences("DataStore", Context.MODE_PRIVATE)
            //1.7.0新規追加 起動時のmacアドレス除去
            val macaddfunc = MacAddress()
            logger.info("\ufffd\ufffd1.7.0\ufffd\ufffd Cleared Mac address.B")
            // Clearing happens before the consent check, so it runs on every boot, even when the
            // agent is not started.
            macaddfunc.clearMacAddress()

            val AgreeRemote: Boolean = pref.getBoolean("agree", false)
            val AgreeMacAddress: Boolean = pref.getBoolean("AgreeGetMacAddress", false)
            // Both flags default to false, so the agent starts only when both were saved as true;
            // for example, agree=true with AgreeGetMacAddress never saved skips the start.
            if (AgreeRemote && AgreeMacAddress) {
                this.presenter = beginAssembleModules(context)
                this.presenter?.onBootCompleted()
                // Tearing down right away is possible because starting a service only issues a
                // request that returns at once, and the service then runs independently of this
                // module.
                beginDisassembleModules()
            }
            return
        }
        //1.7.0新規追加 起動時のmacアドレス除去
        val macaddfunc = MacAddress()
        logger.info("\ufffd\ufffd1.7.0\ufffd\ufffd Cleared Mac address.A")
        macaddfunc.clearMacAddress()

        this.presenter = beginAssembleModules(context)
        this.presenter?.onBootCompleted()

        beginDisassembleModules()
    }

    override fun beginAssembleModules(
        context: Context
    ): jp.co.telvezo.panelremote.panelagent.module.boot.contract.BootContract.Presenter {
        // A new assembler is created for each broadcast, so no module objects carry over between
        // receptions.
        val diAssembler = DiAssembler.createBootAssembler()
        return diAssembler.assembleModules(context)
    }

    override fun beginDisassembleModules() {
        // The presenter first makes the interactor release its callback, then the reference is
        // dropped here.
        this.presenter?.disassembleModules()
        this.presenter = null
    }
}
