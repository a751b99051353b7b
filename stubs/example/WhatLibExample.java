// Example host (stand-in for the game): starts WhatLIB? on a game directory, shows its overview once.
package example;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import uk.co.pririlix.esh.api.EshHub;
import uk.co.pririlix.whatlib.WhatLibMod;
import uk.co.pririlix.whatlib.api.WhatLibApi;
import uk.co.pririlix.whatlib.api.WlCandidate;

/** Does the host's part: {@code WhatLibExample <gameDir>}. */
public final class WhatLibExample {
    private WhatLibExample() {
    }

    public static void main(String[] args) {
        FMLPaths.loadAbsolutePaths(Path.of(args.length > 0 ? args[0] : "."));
        IEventBus modBus = BusBuilder.builder().build();
        String modId = WhatLibMod.class.getAnnotation(Mod.class).value();
        new WhatLibMod(modBus, ModList.get().getModContainerById(modId).orElseThrow());
        modBus.post(new FMLClientSetupEvent());

        Minecraft minecraft = new Minecraft(854, 480);
        minecraft.gui.setScreen(EshHub.open(modId, null));
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        minecraft.gui.screen().extractRenderState(g, 0, 0, 0f);
        g.drawn().forEach(text -> System.out.println(text.text()));

        System.out.println();
        System.out.println("Orphans: " + String.join(", ", WhatLibApi.orphans()));
        for (WlCandidate candidate : WhatLibApi.candidates()) {
            System.out.println("Candidate " + candidate.modId() + " (" + candidate.confidence().label() + "): "
                    + String.join("; ", candidate.reasons()));
        }
    }
}
