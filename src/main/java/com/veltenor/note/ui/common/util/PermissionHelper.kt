package com.veltenor.note.ui.common.util

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import java.util.concurrent.TimeUnit
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Asks for runtime permissions. While the system prompt is up, a bar at the top tells what the
 * permissions are for; it closes with the answer. Permissions already granted answer at once.
 */
class PermissionHelper {

    companion object PermissionRequester {

        private const val TIP_TAG = "permission_tip"

        fun request(permissions: RxPermissions, names: Array<String>, desc: String?, manager: FragmentManager?,
                    onResult: (Boolean) -> Unit, onError: ((Throwable) -> Unit)?): Disposable {
            return requestDelayed(permissions, 0L, names, desc, manager, onResult, onError)
        }

        /**
         * As request, but the prompt comes after delayMillis (a press that asks can first end).
         */
        fun requestDelayed(permissions: RxPermissions, delayMillis: Long, names: Array<String>, desc: String?,
                           manager: FragmentManager?, onResult: (Boolean) -> Unit,
                           onError: ((Throwable) -> Unit)?): Disposable {
            if (names.all { permissions.isGranted(it) }) {
                onResult(true)
                return Disposables.disposed()
            }
            val tip = showTip(manager, desc)
            val request = if (delayMillis > 0) {
                Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap { permissions.request(*names) }
            } else {
                permissions.request(*names)
            }
            return request.take(1).subscribe({ granted ->
                tip?.dismissAllowingStateLoss()
                onResult(granted)
            }, { e ->
                tip?.dismissAllowingStateLoss()
                onError?.invoke(e)
            })
        }

        private fun showTip(manager: FragmentManager?, desc: String?): TipFragment? {
            if (manager == null || desc.isNullOrEmpty() || manager.isStateSaved) {
                return null
            }
            val tip = TipFragment()
            tip.arguments = Bundle().apply { putString("desc", desc) }
            tip.show(manager, TIP_TAG)
            return tip
        }
    }

    /** The bar that tells what the asked permissions are for. */
    class TipFragment : DialogFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val text = TextView(inflater.context)
            val padding = (16 * resources.displayMetrics.density).toInt()
            text.setPadding(padding, padding, padding, padding)
            text.text = arguments?.getString("desc")
            return text
        }

        override fun onStart() {
            super.onStart()
            dialog?.window?.let {
                it.setGravity(Gravity.TOP)
                it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }
}
