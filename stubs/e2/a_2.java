// Stands in for firebase-encoders' Configurator: registers encoders on an encoder config.
package e2;

public interface a_2 {
    void a(b_2<?> config);
}
