/*
 * Drives a phone keypad screen: it wires click and long-click handlers onto the fragment's view
 * holder, edits the number field at its current selection, and places the call with an ACTION_CALL
 * intent once CALL_PHONE is granted. Every key tap first reveals the animated panel if it is
 * hidden and vibrates for a length read from shared preferences; emptying the field slides the
 * panel out and hides the cursor. prepareListeners must run after the view holder exists, and it
 * also registers this controller for preference changes so the vibration length stays current.
 */
package com.belledor.dialer.controllers;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.belledor.dialer.R;
import com.belledor.dialer.view.fragment.DialerFragment;

public class DialerFragmentController implements View.OnLongClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * The preference is stored as a string, so the default is a string too and applySettings
	 * parses it.
	 */
	private static final String PREFERENCE_VIBRATION_LENGTH = "vibration_length";
	private static final String DEFAULT_VIBRATION_LENGTH = "25";
	private int mVibrationLength;
	private DialerFragment dialerFragment;
	/**
	 * Request code handed to requestPermissions when asking for CALL_PHONE.
	 */
	int REQUEST_CALL_PHONE = 20;

	public DialerFragmentController(DialerFragment dialerFragment) {
		this.dialerFragment = dialerFragment;
	}

	/**
	 * Update preference values
	 */
	private void applySettings(final SharedPreferences prefs) {
		// The result is the vibration time in milliseconds; a stored value that is not an integer
		// makes parseInt throw NumberFormatException.
		mVibrationLength = Integer.parseInt(prefs.getString(PREFERENCE_VIBRATION_LENGTH, DEFAULT_VIBRATION_LENGTH));
	}

	/**
	 * Call the number and clear the typed digits.
	 */
	private void callNumberAndFinish(final CharSequence number) {
		if (number != null && !(number.length() == 0)) {
			// Uri.encode escapes characters such as '#' and '+' so they stay part of the number
			// instead of being read as URI syntax.
			final Uri numToCall = Uri.parse("tel:" + Uri.encode(number.toString()));
			final Intent callIntent = new Intent(Intent.ACTION_CALL, numToCall);

			// Without CALL_PHONE nothing happens and the typed digits are kept; after the call
			// starts, onDeletePressedLong clears the field up to the selection end.
			if (ActivityCompat.checkSelfPermission(dialerFragment.getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
				dialerFragment.getActivity().startActivity(callIntent);
				onDeletePressedLong();
			}
		} else {
			Toast.makeText(dialerFragment.getActivity(), R.string.contact_has_no_phone_number, Toast.LENGTH_SHORT).show();
		}
	}

	public void prepareListeners() {
		// Preferences come from the application context; reading them right after registering sets
		// the initial vibration length.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(dialerFragment.getActivity().getApplicationContext());
		prefs.registerOnSharedPreferenceChangeListener(this);
		applySettings(prefs);
		// Long clicks are registered on every digit and on delete, but onLongClick only acts on
		// Button0 and delete.
		dialerFragment.getmViewHolder().getButton0().setOnLongClickListener(this);
		dialerFragment.getmViewHolder().getButton1().setOnLongClickListener(this);
		dialerFragment.getmViewHolder().getButton2().setOnLongClickListener(this);
		dialerFragment.getmViewHolder().getButton3().setOnLongClickListener(this);
		dialerFragment.getmViewHolder().getButton4().setOnLongClickListener(this);
		dialerFragment.getmViewHolder().getButton5().setOnLongClickListener(this);
		dialerFragment.getmViewHolder().getButton6().setOnLongClickListener(this);
		dialerFragment.getmViewHolder().getButton7().setOnLongClickListener(this);
		dialerFragment.getmViewHolder().getButton8().setOnLongClickListener(this);
		dialerFragment.getmViewHolder().getButton9().setOnLongClickListener(this);
		dialerFragment.getmViewHolder().getButtonDelete().setOnLongClickListener(this);
		// One shared click handler: it animates and vibrates first, then maps the view id to the
		// key's character or to a delete.
		final View.OnClickListener listener = v -> {
            validarSiDebeAnimar();

            final int id = v.getId();
            if (id == R.id.Button0) {
                onCharacterPressed('0');
            } else if (id == R.id.Button1) {
                onCharacterPressed('1');
            } else if (id == R.id.Button2) {
                onCharacterPressed('2');
            } else if (id == R.id.Button3) {
                onCharacterPressed('3');
            } else if (id == R.id.Button4) {
                onCharacterPressed('4');
            } else if (id == R.id.Button5) {
                onCharacterPressed('5');
            } else if (id == R.id.Button6) {
                onCharacterPressed('6');
            } else if (id == R.id.Button7) {
                onCharacterPressed('7');
            } else if (id == R.id.Button8) {
                onCharacterPressed('8');
            } else if (id == R.id.Button9) {
                onCharacterPressed('9');
            } else if (id == R.id.ButtonStar) {
                onCharacterPressed('*');
            } else if (id == R.id.ButtonHash) {
                onCharacterPressed('#');
            } else if (id == R.id.ButtonDelete) {
                // Swaps in the white backspace icon and uses a zero-length animator with a 200 ms
                // start delay to restore the normal icon, giving a short flash.
                final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);

                dialerFragment.getmViewHolder().getButtonDelete().setImageResource(R.drawable.ic_backspace_white);
                valueAnimator.addUpdateListener(animation -> dialerFragment.getmViewHolder().getButtonDelete().setImageResource(R.drawable.ic_backspace));
                valueAnimator.setStartDelay(200);
                valueAnimator.setDuration(0);
                valueAnimator.start();
                onDeletePressed();
            }
        };

		dialerFragment.getmViewHolder().getButtonCall().setOnClickListener(v -> {
            // From API 23 a missing CALL_PHONE permission is requested and this tap places no
            // call, so the user taps again after granting; an empty field is ignored either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] PERMISSIONS = {Manifest.permission.CALL_PHONE};
                if (!hasPermissions(dialerFragment.getActivity(), PERMISSIONS))
                    ActivityCompat.requestPermissions(dialerFragment.getActivity(), PERMISSIONS, REQUEST_CALL_PHONE);
                else {
                    if (dialerFragment.getmViewHolder().getPhoneNumber().getText().length() != 0) {
                        callNumberAndFinish(dialerFragment.getmViewHolder().getPhoneNumber().getText());
                    }
                }
            }else {
                if (dialerFragment.getmViewHolder().getPhoneNumber().getText().length() != 0) {
                    callNumberAndFinish(dialerFragment.getmViewHolder().getPhoneNumber().getText());
                }
            }
        });
		dialerFragment.getmViewHolder().getButton0().setOnClickListener(listener);
		dialerFragment.getmViewHolder().getButton1().setOnClickListener(listener);
		dialerFragment.getmViewHolder().getButton2().setOnClickListener(listener);
		dialerFragment.getmViewHolder().getButton3().setOnClickListener(listener);
		dialerFragment.getmViewHolder().getButton4().setOnClickListener(listener);
		dialerFragment.getmViewHolder().getButton5().setOnClickListener(listener);
		dialerFragment.getmViewHolder().getButton6().setOnClickListener(listener);
		dialerFragment.getmViewHolder().getButton7().setOnClickListener(listener);
		dialerFragment.getmViewHolder().getButton8().setOnClickListener(listener);
		dialerFragment.getmViewHolder().getButton9().setOnClickListener(listener);
		dialerFragment.getmViewHolder().getButtonStar().setOnClickListener(listener);
		dialerFragment.getmViewHolder().getButtonHash().setOnClickListener(listener);
		dialerFragment.getmViewHolder().getButtonDelete().setOnClickListener(listener);

		// Tapping the number field also reveals the panel, vibrates and shows the cursor.
		dialerFragment.getmViewHolder().getPhoneNumber().setOnClickListener(v -> {
			validarSiDebeAnimar();
			dialerFragment.getmViewHolder().getPhoneNumber().setCursorVisible(true);
		});
	}

	private static boolean hasPermissions(Context context, String... permissions) {
		// Below API 23, or with a null context or permission list, this returns true; otherwise it
		// fails on the first permission not granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	private void validarSiDebeAnimar() {
		if (dialerFragment.getmViewHolder().getConstraintLayoutAnimado().getVisibility() == View.GONE) {
			animar(true);
			dialerFragment.getmViewHolder().getConstraintLayoutAnimado().setVisibility(View.VISIBLE);
		}


		// Each key tap starts a new thread just to call vibrate with the current length.
		final Vibrator vibrator = (Vibrator) dialerFragment.getActivity().getSystemService(Context.VIBRATOR_SERVICE);

		new Thread() {
			@Override
			public void run() {
				vibrator.vibrate(mVibrationLength);
			}
		}.start();
	}

	/**
	 * Remove one character, or the selected text
	 */
	private void onDeletePressed() {
		// With a collapsed cursor the character before it is removed, e.g. "1234" with the cursor
		// at 2 becomes "134" with the cursor at 1; with a selection the whole range goes and the
		// cursor lands at its start.
		final CharSequence contents = dialerFragment.getmViewHolder().getPhoneNumber().getText();
		final int from = dialerFragment.getmViewHolder().getPhoneNumber().getSelectionStart();
		final int to = dialerFragment.getmViewHolder().getPhoneNumber().getSelectionEnd();

		if (from == to) {
			// Remove only one character
			if (from != 0) {
				// Reached only when the cursor is past position 0; at position 0 there is nothing
				// before it and the field is left unchanged.
				final CharSequence until = contents.subSequence(0, from - 1);
				final CharSequence after = contents.subSequence(from, contents.length());
				final String contentNew = until.toString() + after.toString();
				dialerFragment.getmViewHolder().getPhoneNumber().setText(contentNew);
				dialerFragment.getmViewHolder().getPhoneNumber().setSelection(from - 1);
				// An emptied field hides the cursor and slides the panel out if it is showing.
				if (contentNew.length() == 0) {
					dialerFragment.getmViewHolder().getPhoneNumber().setCursorVisible(false);
					if (dialerFragment.getmViewHolder().getConstraintLayoutAnimado().getVisibility() == View.VISIBLE) {
						animar(false);
						dialerFragment.getmViewHolder().getConstraintLayoutAnimado().setVisibility(View.GONE);
					}
				}
			}
		} else {
			final CharSequence until = contents.subSequence(0, from);
			final CharSequence after = contents.subSequence(to, contents.length());
			final String contentNew = until.toString() + after.toString();
			dialerFragment.getmViewHolder().getPhoneNumber().setText(contentNew);
			// to - (to - from) equals from, so the cursor ends where the removed selection began.
			dialerFragment.getmViewHolder().getPhoneNumber().setSelection(to - (to - from));
			if (contentNew.length() == 0) {
				dialerFragment.getmViewHolder().getPhoneNumber().setCursorVisible(false);
				if (dialerFragment.getmViewHolder().getConstraintLayoutAnimado().getVisibility() == View.VISIBLE) {
					animar(false);
					dialerFragment.getmViewHolder().getConstraintLayoutAnimado().setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Remove everything before the end of the selection
	 */
	private void onDeletePressedLong() {
		// Keeps only the text after the selection end, e.g. "12345" with the cursor at 3 becomes
		// "45"; an empty result slides the panel out and hides the cursor.
		final CharSequence contents = dialerFragment.getmViewHolder().getPhoneNumber().getText();
		final int to = dialerFragment.getmViewHolder().getPhoneNumber().getSelectionEnd();

		final CharSequence contentNew = contents.subSequence(to, contents.length());
		dialerFragment.getmViewHolder().getPhoneNumber().setText(contentNew);
		if (contentNew.length() == 0) {
			if (dialerFragment.getmViewHolder().getConstraintLayoutAnimado().getVisibility() == View.VISIBLE) {
				animar(false);
				dialerFragment.getmViewHolder().getConstraintLayoutAnimado().setVisibility(View.GONE);
			}
			dialerFragment.getmViewHolder().getPhoneNumber().setCursorVisible(false);
		}
	}

	/**
	 * Add a character in the number field
	 */
	private void onCharacterPressed(final char c) {
		// Replaces the selection with c and puts the cursor just after it, e.g. "1234" with 1..3
		// selected and '9' pressed gives "194" with the cursor at 2; a collapsed cursor simply
		// inserts.
		final CharSequence preff = dialerFragment.getmViewHolder().getPhoneNumber().getText();

		final int from = dialerFragment.getmViewHolder().getPhoneNumber().getSelectionStart();
		final int to = dialerFragment.getmViewHolder().getPhoneNumber().getSelectionEnd();
		final int length = preff.length();
		// Hides the cursor when typing starts in an empty field.
		if (preff.length() == 0) {
			dialerFragment.getmViewHolder().getPhoneNumber().setCursorVisible(false);

		}

		final CharSequence f1 = preff.subSequence(0, from);
		final CharSequence f2 = preff.subSequence(to, length);
		final String e = f1.toString() + c + f2.toString();
		dialerFragment.getmViewHolder().getPhoneNumber().setText(e);

		dialerFragment.getmViewHolder().getPhoneNumber().setSelection(from + 1);
	}

	private void animar(boolean mostrar) {
		AnimationSet anmt = new AnimationSet(true);
		TranslateAnimation translate;

		// Showing slides the panel up from one own height below into place; hiding slides it from
		// place down by one own height; both take 100 ms.
		if (mostrar)
			translate = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f
			);
		else
			translate = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f
			);

		translate.setDuration(100);
		anmt.addAnimation(translate);

		// The same animation is also installed as the panel's layout animation, with each child
		// delayed by a quarter of its duration.
		LayoutAnimationController controller = new LayoutAnimationController(anmt, 0.25f);
		dialerFragment.getmViewHolder().getConstraintLayoutAnimado().setLayoutAnimation(controller);
		dialerFragment.getmViewHolder().getConstraintLayoutAnimado().startAnimation(translate);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Any changed key reapplies all settings, which here is only the vibration length.
		applySettings(prefs);
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press also reveals the panel, but unlike a tap it does not vibrate.
		if (dialerFragment.getmViewHolder().getConstraintLayoutAnimado().getVisibility() == View.GONE) {
			animar(true);
			dialerFragment.getmViewHolder().getConstraintLayoutAnimado().setVisibility(View.VISIBLE);
		}

		final CharSequence contents = dialerFragment.getmViewHolder().getPhoneNumber().getText();
		final int start = dialerFragment.getmViewHolder().getPhoneNumber().getSelectionStart();
		final int end = dialerFragment.getmViewHolder().getPhoneNumber().getSelectionEnd();

		final int id = v.getId();
		// Long-pressing 0 replaces the selection with '+', e.g. an empty field becomes "+" with
		// the cursor at 1.
		if (id == R.id.Button0) {
			dialerFragment.getmViewHolder().getPhoneNumber().setText(contents.subSequence(0, start) + "+" + contents.subSequence(end, contents.length()));
			dialerFragment.getmViewHolder().getPhoneNumber().setSelection(start + 1);
		} else if (id == R.id.ButtonDelete) {
			onDeletePressedLong();
		} else {
			// Other digits return false, so the long press is not consumed and the normal click
			// still enters the digit when released.
			return false;
		}

		return true;
	}
}
