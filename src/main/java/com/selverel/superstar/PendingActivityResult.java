/*
 * Holds an activity result's request code, result code and intent so they can be handled later.
 */
package com.selverel.superstar;

import android.content.Intent;

class PendingActivityResult {
  Intent data;
  int requestCode;
  int resultCode;
}
