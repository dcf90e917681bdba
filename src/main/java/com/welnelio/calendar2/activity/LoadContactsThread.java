/*
 * Named worker thread that, once started, runs the chooser's buildContactLists off the calling
 * thread.
 */
package com.welnelio.calendar2.activity;

class LoadContactsThread extends Thread {
    final MultiChooseCalendarContacts contactsChooser;

    LoadContactsThread(MultiChooseCalendarContacts contactsChooser, String threadName) {
        super(threadName);
        this.contactsChooser = contactsChooser;
    }

    public void run() {
        this.contactsChooser.buildContactLists();
    }

}
