package com.cyvotia.app284646.navigation;

/**
 * An entry of the navigation history; equality is based on the title only.
 */
public final class HistoryEntry {
    public String title;
    public String url;
    public int    id;

    @Override
    public final int hashCode() {
        // Only title is hashed, matching equals, so url and id are ignored. A null title hashes to
        // 31.
        int hash = this.title == null ? 0 : this.title.hashCode();
        final int prime = 31;
        hash += prime;
        return hash;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean ret;
        if (this == obj) {
            return true;
        }
        else if (obj == null) {
            ret = false;
        }
        else if (this.getClass() != obj.getClass()) {
            ret = false;
        }
        else {
            HistoryEntry other = (HistoryEntry) obj;
            // Two null titles count as equal.
            if (this.title == null) {
                if (other.title != null) {
                    ret = false;
                }
                else {
                    ret = true;
                }
            }
            else if (!this.title.equals(other.title)) {
                ret = false;
            }
            else {
                ret = true;
            }
        }

        return ret;
    }
}
