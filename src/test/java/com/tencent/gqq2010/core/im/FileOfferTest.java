package com.tencent.gqq2010.core.im;

import static org.junit.Assert.assertNotNull;

import com.tencent.gqq2010.core.comm.FileMsg;
import com.tencent.gqq2010.core.comm.struct.OLFileCCMsg;
import com.tencent.gqq2010.core.comm.struct.OLFileInteractionCCMsg;
import com.tencent.qqv.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A buddy's file offer (CC 181) finds its controller by md5, also while another transfer is open. */
@RunWith(RobolectricTestRunner.class)
public class FileOfferTest {
    Host host;

    @Before
    public void up() throws Exception {
        host = Host.up();
        host.login("10001", "pass10001");
    }

    @After
    public void down() {
        QQ.offLineFilePool.releaseAll();
        host.down();
    }

    @Test
    public void anOfferWhileAnotherTransferIsOpenGetsItsOwnController() {
        // a transfer to 10003 whose md5 is not known yet
        OffLineFileController busy = QQ.offLineFilePool.createController();
        busy.curFileMsg = new FileMsg();
        busy.curFileMsg.oppositeUin = 10003;

        OLFileInteractionCCMsg offer = new OLFileInteractionCCMsg();
        offer.command = 0x65;
        offer.ccCommand = 0xB5;
        offer.action = 1;
        offer.flag = 1;
        offer.fromUin = 10002;
        offer.fileName = "a.txt";
        offer.value = 5;
        offer.data = new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};
        QQ.messageController.onImMessage(offer);

        OLFileCCMsg next = new OLFileCCMsg();
        next.fromUin = 10002;
        assertNotNull(QQ.offLineFilePool.findControllerByCCMsg(next));
    }
}
