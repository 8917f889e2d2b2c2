/*
 * Turns the inherited HTTP protocol object into an HTTPS one by setting the parent's https flag at
 * construction.
 */
package com.ixvano.io.j2me.https;

//**********************************************************
//汎用HTTPasHTTPSプロトコルオブジェクトクラス
//HTTPSとして動作する
//**********************************************************

public class Protocol extends com.ixvano.io.j2me.http.Protocol {
  public Protocol() {
    https = true;                // セキュア通信として動作する
  }
}
