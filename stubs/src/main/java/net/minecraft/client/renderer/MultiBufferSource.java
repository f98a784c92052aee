// Stand-in of the host (Minecraft 1.21.1 / NeoForge), not the game: only what Oh My Pets uses.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    /** Stand-in: no vertices; counts batches ended. */
    class BufferSource implements MultiBufferSource {
        private int batchesEnded;

        public void endBatch() {
            batchesEnded++;
        }

        public int getBatchesEnded() {
            return batchesEnded;
        }
    }
}
