// Stand-in for the Hyphenate IM SDK, which no registry serves.
package com.hyphenate.chat;

public class EMMucSharedFile {
}
