package com.fr.fs.schedule;

/** Links a scheduled output to the file entry of a result it saved. */
public class ScheduleLinkOutput {
    /**
     * -1 marks a link that has not yet been given an id.
     */
    private long id = -1;
    private long outputId;
    private long fileEntryId;

    public ScheduleLinkOutput(long outputId, long fileEntryId) {
        this.outputId = outputId;
        this.fileEntryId = fileEntryId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getFileEntryId() {
        return fileEntryId;
    }
}
