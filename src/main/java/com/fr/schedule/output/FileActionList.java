package com.fr.schedule.output;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A task's output actions in run order; the mail and push actions are also held on their own for the job. */
public class FileActionList implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    private long id = -1;
    private List<OutputFileAction> fileActions = new ArrayList<OutputFileAction>();
    /**
     * These hold the last mail and push action added, or those set directly. They may differ from
     * the list until synFileActionList runs.
     */
    private EmailNotification emailNotification;
    private PushOutputFileAction pushOutputFileAction;

    /** A null action (an unreadable config) is not added. */
    public void addFileAction(OutputFileAction action) {
        // A null action leaves the list and the held actions unchanged.
        if (action == null) {
            return;
        }
        fileActions.add(action);
        if (action instanceof EmailNotification) {
            emailNotification = (EmailNotification) action;
        } else if (action instanceof PushOutputFileAction) {
            pushOutputFileAction = (PushOutputFileAction) action;
        }
    }

    public OutputFileAction get(int index) {
        return fileActions.get(index);
    }

    public int size() {
        return fileActions.size();
    }

    public boolean isEmpty() {
        return fileActions.isEmpty();
    }

    public boolean remove(Object action) {
        // This removes by equals, so the first action with an equal config goes. The held mail and
        // push fields are left as they are.
        return fileActions.remove(action);
    }

    public EmailNotification getEmailNotification() {
        return emailNotification;
    }

    public void setEmailNotification(EmailNotification emailNotification) {
        // Only the field changes; the list follows after synFileActionList.
        this.emailNotification = emailNotification;
    }

    public PushOutputFileAction getPushOutputFileAction() {
        return pushOutputFileAction;
    }

    /** Drops the result book that the push action holds from the last user's run. */
    public void resetPushOutputFileAction() {
        if (pushOutputFileAction != null) {
            pushOutputFileAction.setBook(null);
        }
    }

    /** Drops replaced mail and push actions from the list and adds the current ones (mail first). */
    public void synFileActionList() {
        for (Iterator<OutputFileAction> it = fileActions.iterator(); it.hasNext(); ) {
            OutputFileAction action = it.next();
            // The comparison is by identity, because a replaced action may be equal in config to
            // the current one.
            if ((action instanceof EmailNotification && action != emailNotification)
                    || (action instanceof PushOutputFileAction && action != pushOutputFileAction)) {
                it.remove();
            }
        }
        if (emailNotification != null && !holds(emailNotification)) {
            // Mail goes to index 0 so it runs before every other action. Push is appended, so it
            // runs last.
            fileActions.add(0, emailNotification);
        }
        if (pushOutputFileAction != null && !holds(pushOutputFileAction)) {
            fileActions.add(pushOutputFileAction);
        }
    }

    /**
     * Identity is used on purpose; contains() would use equals and could match another action with
     * the same config.
     */
    private boolean holds(OutputFileAction action) {
        for (OutputFileAction a : fileActions) {
            if (a == action) {
                return true;
            }
        }
        return false;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean equals(Object obj) {
        // Only the actions are compared, in order; the id is ignored.
        return obj instanceof FileActionList && fileActions.equals(((FileActionList) obj).fileActions);
    }

    /** A copy with copies of the actions. */
    public Object clone() throws CloneNotSupportedException {
        FileActionList result = (FileActionList) super.clone();
        // The list and held fields are reset so that addFileAction points the held mail and push
        // at the copies, not at the originals.
        result.fileActions = new ArrayList<OutputFileAction>();
        result.emailNotification = null;
        result.pushOutputFileAction = null;
        for (OutputFileAction action : fileActions) {
            result.addFileAction((OutputFileAction) action.clone());
        }
        return result;
    }
}
