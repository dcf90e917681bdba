/*
 * Runnable that shows the owner's toast, counts it, and reposts itself every 2.5 seconds until the
 * repeat count is reached.
 */
package com.welnelio.exchange2.sync;

class ToastRepeater implements Runnable {
	
	final RepeatingToast owner;
	
	ToastRepeater(RepeatingToast owner){
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.toast.show();
		owner.shownCount += 1;
		if (owner.shownCount < owner.repeatCount) {
			owner.handler.postDelayed(owner.repeater, 2500);
		} else {
			owner.handler.removeCallbacks(owner.repeater);
			owner.toast.cancel();
		}
	}
	
};
