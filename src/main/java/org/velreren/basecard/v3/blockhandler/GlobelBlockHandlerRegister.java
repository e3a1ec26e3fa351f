package org.velreren.basecard.v3.blockhandler;

import android.util.SparseArray;

import org.velreren.basecard.v3.viewmodel.block.AbsUniversalBlockModel;

/**
 * The app-wide table of universal block handlers: one creator per universal handler type
 * (Block.getUniversalHandlerType()). A business registers its creator once; each universal block
 * model asks for a new handler of its block's type when it is built.
 */
public final class GlobelBlockHandlerRegister {

    /**
     * Makes the handler of one universal block model.
     */
    public interface IUniversalBlockHandlerCreator {
        IUniversalBlockHandler createHandler(AbsUniversalBlockModel blockModel);
    }

    private static final SparseArray<IUniversalBlockHandlerCreator> sCreators = new SparseArray<>();

    private GlobelBlockHandlerRegister() {
    }

    /**
     * Registers (or replaces) the creator for a handler type.
     */
    public static synchronized void register(int handlerType, IUniversalBlockHandlerCreator creator) {
        if (creator == null) {
            sCreators.remove(handlerType);
        } else {
            sCreators.put(handlerType, creator);
        }
    }

    public static synchronized void unregister(int handlerType) {
        sCreators.remove(handlerType);
    }

    /**
     * A new handler for the model, or null when no creator is registered for the type.
     */
    public static IUniversalBlockHandler getUniversalBlockHandler(int handlerType, AbsUniversalBlockModel blockModel) {
        IUniversalBlockHandlerCreator creator;
        synchronized (GlobelBlockHandlerRegister.class) {
            creator = sCreators.get(handlerType);
        }
        if (creator == null) {
            return null;
        }
        IUniversalBlockHandler handler = creator.createHandler(blockModel);
        if (handler != null) {
            handler.onCreateBlockModel();
        }
        return handler;
    }
}
