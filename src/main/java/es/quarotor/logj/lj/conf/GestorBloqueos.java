package es.quarotor.logj.lj.conf;

/**
 * Bloqueo de escritura del pool de trazadores: un solo escritor a la vez.
 */
public class GestorBloqueos {
    private boolean escribiendo = false;

    public synchronized void bloqueoEscritura() throws InterruptedException {
        while (escribiendo) {
            wait();
        }
        escribiendo = true;
    }

    public synchronized void hechoEscritura() {
        escribiendo = false;
        notifyAll();
    }
}
