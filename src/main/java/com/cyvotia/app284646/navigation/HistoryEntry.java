package com.cyvotia.app284646.navigation;

/**
 * An entry of the navigation history; equality is based on the url only.
 */
public final class HistoryEntry {
    public String url;
    public String title;
    public int    id;

    @Override
    public final int hashCode() {
        // Only url is hashed, matching equals, so title and id are ignored. A null url hashes to
        // 31.
        int hash = this.url == null ? 0 : this.url.hashCode();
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
            // Two null urls count as equal.
            if (this.url == null) {
                if (other.url != null) {
                    ret = false;
                }
                else {
                    ret = true;
                }
            }
            else if (!this.url.equals(other.url)) {
                ret = false;
            }
            else {
                ret = true;
            }
        }

        return ret;
    }
}
