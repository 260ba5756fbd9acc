package ai.sec.obf;

import com.barun.appiron.android.service.AppIronService;
import com.barun.appiron.android.service.IAppIronService;

public class AppIronBinder extends IAppIronService.Stub {
    public final AppIronService service;

    public AppIronBinder(AppIronService inst) {
        this.service = inst;
    }

    @Override
    public boolean run() {
        return false;
    }
}
