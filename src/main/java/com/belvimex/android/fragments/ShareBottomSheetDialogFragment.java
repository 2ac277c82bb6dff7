/*
 * Shows a bottom sheet of four share targets and passes a tap on any of them to a ShareAction
 * listener. setupDialog inflates the sheet layout, hooks a callback that dismisses the dialog once
 * the sheet is swiped hidden, and makes this fragment the click listener for the four text views.
 * onCreateDialog makes the sheet open fully expanded when shown. setShareActionListener has to be
 * called before taps do anything, because onClick ignores them while no listener is set.
 */
package com.belvimex.android.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.belvimex.android.R;
import com.belvimex.android.listener.ShareAction;
import com.belvimex.android.utils.Utility;

public class ShareBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {


	private ShareAction _shareAction;
	/**
	 * Swiping the sheet down to hidden also dismisses the dialog fragment, so the fragment is not
	 * left open with no visible sheet.
	 */
	private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
		@Override
		public void onStateChanged(@NonNull View bottomSheet, int newState) {
			if (newState == BottomSheetBehavior.STATE_HIDDEN) {
				dismiss();
			}
		}

		@Override
		public void onSlide(@NonNull View bottomSheet, float slideOffset) {

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		//Open the bottom sheet fully expanded once shown
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
				// design_bottom_sheet is the container the Material bottom sheet dialog wraps its
				// content in; if it isn't found, the sheet opens at its default state.
				FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
				if (bottomSheet != null) {
					BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
				}
			}
		});
		return dialog;
	}

	@Override
	public void setupDialog(Dialog dialog, int style) {
		super.setupDialog(dialog, style);

		//Get the content View
		View contentView = View.inflate(getContext(), R.layout.share_article_bottom_sheet_layout, null);
		dialog.setContentView(contentView);

		//Set the coordinator layout behavior
		CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
		CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
		if (behavior != null && behavior instanceof BottomSheetBehavior) {
			((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
		}

		contentView.findViewById(R.id.textview_facebook).setOnClickListener(this);
		contentView.findViewById(R.id.textview_twitter).setOnClickListener(this);
		contentView.findViewById(R.id.textview_linkedIn).setOnClickListener(this);
		contentView.findViewById(R.id.textview_gmail).setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		if (_shareAction == null) {
			return;
		}
		// Without a network a toast is shown, but the sheet is still dismissed and the chosen
		// action still runs.
		if (!Utility.isNetworkAvailable(getActivity())) {
			Utility.showShortToast(getActivity(), getActivity().getString(R.string.message_error_no_network));
		}
		// The sheet is dismissed before the listener is called, and for every clicked id,
		// including ids the switch doesn't handle.
		dismiss();
		switch (view.getId()) {
			case R.id.textview_facebook:
				_shareAction.clickedOnFacebook(view);
				break;

			case R.id.textview_twitter:
				_shareAction.clickedOnTwitter(view);
				break;

			case R.id.textview_linkedIn:
				_shareAction.clickedOnLinkedIn(view);
				break;

			case R.id.textview_gmail:
				_shareAction.clickedOnGmail(view);
				break;

			default:
				break;

		}


	}

	public void setShareActionListener(ShareAction shareAction) {
		this._shareAction = shareAction;
	}
}
