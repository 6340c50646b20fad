/*
 * Checks that launching MainActivity brings up the React context with all three native modules
 * registered. Each module is looked up by class and must report its own JS name.
 */
package com.daldetor.caibao;

import static org.junit.Assert.assertEquals;

import com.daldetor.caibao.javamodule.BPTool;
import com.daldetor.caibao.javamodule.PushTool;
import com.daldetor.caibao.javamodule.RNTool;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launchingMainActivityRegistersTheThreeModules() {
        Robolectric.setupActivity(MainActivity.class);
        // The React context is expected to exist once the activity is set up. A null here would
        // fail before any module check runs.
        ReactContext context = MyApp.getInstance().getReactContext();
        assertEquals("BPTool", context.getNativeModule(BPTool.class).getName());
        assertEquals("PushTool", context.getNativeModule(PushTool.class).getName());
        assertEquals("RNTool", context.getNativeModule(RNTool.class).getName());
    }
}
