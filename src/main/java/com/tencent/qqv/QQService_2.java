package com.tencent.qqv;

/**
 * The core service that the splash screen starts and the offline-mode controller binds. It is the
 * same service as {@link QQService} under a second manifest entry; its local binder is a
 * {@link QQService.QQServiceBinder}.
 */
public class QQService_2 extends QQService {
}
