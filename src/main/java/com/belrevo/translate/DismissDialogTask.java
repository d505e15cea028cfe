package com.belrevo.translate;

/**
 * Runs on its own thread and closes the prompt two seconds after showProgress opened it.
 */
class DismissDialogTask implements Runnable {
	final AppState outer;
	private final MessageDialog dialog;

	DismissDialogTask(AppState state, MessageDialog messageDialog) {
		outer = state;
		dialog = messageDialog;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// dismiss posts itself to the dialog's own thread.
		dialog.dismiss();
	}
}
