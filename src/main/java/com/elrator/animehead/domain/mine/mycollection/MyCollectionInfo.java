/*
 * Adds nothing to MyFootprintInfo, so it parses and holds exactly the same fields.
 */
package com.elrator.animehead.domain.mine.mycollection;

import com.elrator.animehead.domain.mine.myfootprint.MyFootprintInfo;

public class MyCollectionInfo extends MyFootprintInfo {
}
