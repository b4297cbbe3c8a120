package es.gob.torlelor.cert.certrequest;

import es.gob.torlelor.cert.certrequest.crypto.CryptoUtil;
import es.gob.torlelor.cert.certrequest.ui.AOCancelledOperationException;
import es.gob.torlelor.cert.certrequest.ui.AOUIFactory;
import es.gob.torlelor.cert.certrequest.ui.UIPasswordCallback;

import java.io.IOException;
import java.net.URL;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/** Operaciones de solicitud del certificado. Contiene los distintos roles
 * que el usuario puede realizar en un solo proceso del certificado.
 * <p><b>El uso de esta clase est&aacute; reservada para instalaciones de tipo software</b>.</p> */
abstract sealed class AbstractOperation permits OperationSoft {

    protected static final Logger LOGGER = Logger.getLogger(AbstractOperation.class.getName());

    /* **************************************
     * Metodos para operaciones de tipo SOFT
     * **************************************/

    /** Operaci&oacute;n de solicitud de certificado software.
     * @param operationType Tipo de la operaci&oacute;n a realizar.
     * @param keySize Tama&ntilde;o de la clave.
     * @param urlServlet Servlet destinatario de las llamadas del cliente local.
     * @param sessionId Identificador de sesi&oacute;n del servlet.
     * @param certId Identificador del certificado en el servidor.
     * @throws IOException Cuando se produce alguna excepci&oacute;n de tipo IO (de lectura, escritura o error en servicio). */
    abstract void doRequest(KeyType operationType, int keySize, URL urlServlet, String sessionId, String certId) throws IOException;

    /** Operaci&oacute;n local de instalaci&oacute;n del certificado software.
     *
     * @param signedData Certificado, en formato de SignedData PCKS#7 , conteniendo la part&iacute;a p&uacute;blica y los certificados del certificado.
     * @param urlServlet Servlet destinatario de las llamadas del cliente local.
     * @param sessionId Identificador de sesi&oacute;n del servlet.
     * @param certId Identificador de la operaci&oacute;n de solicitud de registro correspondiente a este proceso de descarga.
     * @param operationType Tipo de la operaci&oacute;n a realizar.
     * @throws IOException Cuando se produce alguna excepci&oacute;n de tipo IO (de lectura, escritura o error en servicio). */
    final void doInstall(final byte[] signedData,
                         final URL urlServlet,
                         final String sessionId,
                         final String certId,
                         final KeyType operationType) throws IOException {

        // Primer paso, intentamos decodificar el PKCS#7 y obtener la cadena de certificacion
        X509Certificate[] certChain;
        // A chain that cannot be decoded is reported to the server as ERR-207, and the method
        // returns normally instead of throwing.
        try {
            certChain = CryptoUtil.decodeSignedData(signedData);
        }
        catch (final Exception e) {
            LOGGER.log(Level.SEVERE, "No se han podido extraer los certificados del PKCS#7 proporcionado", e); //$NON-NLS-1$
            IntermediateSvrUtil.sendData(
                ("ERR-207: " + CertRequestMessages.getString("ServiceOperation.0")).getBytes(), //$NON-NLS-1$ //$NON-NLS-2$
                urlServlet,
                certId,
                sessionId
            );
            return;
        }
        // certChain[0] is taken as the user certificate. Its public key is the only lookup key
        // used for the private key below.
        final X509Certificate certificate = certChain[0];
        LOGGER.info(() -> "Recuperado del Signed Data certificado de usuario con numero de serie " + certificate.getSerialNumber()); //$NON-NLS-1$

        // Obtenemos la clave publica que contiene el Signed Data
        final PublicKey publicKey = certificate.getPublicKey();


        // The V3 store is checked first, and the legacy store is consulted only when V3 does not
        // report the key, because || short-circuits.
        final boolean isPrivateKeyOnSmartcard = DerbyPrivateKeyDaoV3.isKeyOnSmartcard(publicKey)
        		                                || DerbyPrivateKeyDaoLegacy.isKeyOnSmartcard(publicKey);

        // Comprobamos si la clave privada de la clave recibida ya esta en la tarjeta. En ese caso se
        // utiliza la clave existente
        if(isPrivateKeyOnSmartcard) {

            LOGGER.info("La clave privada esta en tarjeta inteligente"); //$NON-NLS-1$

            // Procedemos a la instalacion del certificado obteniendo la clave de su ubicacion en la tarjeta
            // en lugar de crear un PKCS12 a partir de un PKCS8
            doInstallHard(certificate, certChain, urlServlet, sessionId, certId, operationType);

            return;
        }

        // Si no esta en la tarjeta, obtenemos su clave privada de la BBDD para proceder despues
        // a la instalacion
        LOGGER.info("La clave privada no esta en tarjeta, se inicia la busqueda en BBDD"); //$NON-NLS-1$

        // Preguntamos la contrasena del PK8
        final UIPasswordCallback uiManager = new UIPasswordCallback(CertRequestMessages.getString("OperationSoft.15")); // Ventana //$NON-NLS-1$
        // Both locals are assigned inside the try. The break after the try is reached only when
        // that try completes, so both are definitely assigned after the loop.
        char[] pbPk8;
        PrivateKey privateKey;

        // The loop repeats until a password yields a lookup without exception, or until the user
        // aborts. Each abort closes the main key database, sends its own error code to the server
        // and returns.
        while (true) {
            try {
                pbPk8 = uiManager.getPassword();
                privateKey = DerbyPrivateKeyDaoV3.getPrivateKey(publicKey, pbPk8);
            }

            // Controlamos el error de contrasena de PK8 invalida
            catch (final CryptoUtil.BadPkcs8PasswordException e) {
                LOGGER.warning(() -> "Contrasena invalida para el PKCS#8: " + e); //$NON-NLS-1$
                // On a wrong password, YES means try again. Any other answer aborts with ERR-232.
                if (JOptionPane.YES_OPTION != AOUIFactory.showConfirmDialog(
                    null,
                    CertRequestMessages.getString("Operation.0"), //$NON-NLS-1$
                    CertRequestMessages.getString("Operation.1"), //$NON-NLS-1$
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE
                )) {
                    LOGGER.log(Level.SEVERE, "No se ha introducido una contrasena valida para el PKCS#8", e); //$NON-NLS-1$
                    DerbyPrivateKeyDaoV3.close();
                    IntermediateSvrUtil.sendData(
                        ("ERR-232: " + CertRequestMessages.getString("ServiceOperation.3")).getBytes(), //$NON-NLS-1$ //$NON-NLS-2$
                        urlServlet,
                        certId,
                        sessionId
                    );
                    return;
                }
                continue;
            }

            // Controlamos el error de contrasena de PK8 cancelada
            catch (final AOCancelledOperationException e) {
                // This dialog has the opposite sense to the one above: YES confirms the cancel and
                // aborts with ERR-233. Any other answer asks for the password again.
                if (JOptionPane.YES_OPTION == AOUIFactory.showConfirmDialog(
                    null,
                    CertRequestMessages.getString("Operation.2"), //$NON-NLS-1$
                    CertRequestMessages.getString("Operation.3"), //$NON-NLS-1$
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE
                )) {
                    LOGGER.warning(() -> "El usuario ha cancelado la introduccion de contrasena para el PKCS#8: " + e); //$NON-NLS-1$
                    DerbyPrivateKeyDaoV3.close();
                    IntermediateSvrUtil.sendData(
                        ("ERR-233: " + CertRequestMessages.getString("ServiceOperation.4")).getBytes(), //$NON-NLS-1$ //$NON-NLS-2$
                        urlServlet,
                        certId,
                        sessionId
                    );
                    return;
                }
                continue;
            }

            // Cualquier otra excepcion la capturamos y no dejamos pedir mas veces la contrasena de PK8
            catch (final Exception e) {
                LOGGER.log(Level.SEVERE, "No se ha podido obtener la clave privada de la BBDD local", e); //$NON-NLS-1$
                DerbyPrivateKeyDaoV3.close();
                // Like a key that is not found, the failure is reported to the server as ERR-209.
                IntermediateSvrUtil.sendData(
                    ("ERR-209: " + CertRequestMessages.getString("ServiceOperation.2")).getBytes(), //$NON-NLS-1$ //$NON-NLS-2$
                    urlServlet,
                    certId,
                    sessionId
                );
                return;
            }

            // Cerramos la conexion con la BBDD principal
            DerbyPrivateKeyDaoV3.close();

            // Se ha obtenido la contrasena, se sale del bucle aunque la clave recuperada sea null
            break;
        }

        // Consultamos la base de datos antigua si no se ha encontrado la clave en la nueva
        if (privateKey == null) {
            // The legacy store is searched with the same password accepted above, and the user is
            // not asked again.
            LOGGER.info("La clave privada no esta en la BBDD principal, se intenta recuperar de la BBDD antigua"); //$NON-NLS-1$
            privateKey = DerbyPrivateKeyDaoLegacy.getPrivateKey(publicKey, pbPk8);
        }


        // La clave no esta en la base de datos, informamos del error
        if (privateKey == null) {
            LOGGER.severe("No se ha encontrado la clave privada en la BBDD local"); //$NON-NLS-1$
            // ERR-209 is sent only when neither the V3 nor the legacy store returned a key for
            // this public key.
            IntermediateSvrUtil.sendData(
                ("ERR-209: " + CertRequestMessages.getString("ServiceOperation.2")).getBytes(), //$NON-NLS-1$ //$NON-NLS-2$
                urlServlet,
                certId,
                sessionId
            );
            return;
        }

        LOGGER.info("Recuperada correctamente la clave privada de la BBDD"); //$NON-NLS-1$

        // Procedemos a la instalacion del certificado software
        doInstallSoft(certificate, certChain, privateKey, pbPk8, urlServlet, sessionId, certId);

    }

    /** Instalacion del certificado software.
     * @param certificate Certificado asociado a la clave.
     * @param certChain Cadena de certificacion completa del certificado.
     * @param pk8key Clave privada del certificado.
     * @param pbPk8 Clave de proteccion del PKCS#8.
     * @param urlServlet Servlet de comunicaciones con la intemediaria.
     * @param sessionId Identificador de sesi&oacute;n del servlet.
     * @param certId Identificador del certificado en la intermediaria.
     * @throws IOException Cuando se produce alguna excepci&oacute;n durante el proceso. */
    protected abstract void doInstallSoft(X509Certificate certificate,
                                          X509Certificate[] certChain,
                                          PrivateKey pk8key,
                                          char[] pbPk8,
                                          URL urlServlet,
                                          String sessionId,
                                          String certId) throws IOException;

    /** Instalacion de un certificado generado mediante operacion software, pero cuya clave ya estaba en tarjeta.
     * @param certificate Certificado.
     * @param certChain Cadena de certificacion del certificado.
     * @param urlServlet Servlet destinatario de las llamadas del cliente local.
     * @param sessionId Identificador de sesi&oacute;n del servlet.
     * @param certId Identificador de la operaci&oacute;n de solicitud de registro correspondiente a este proceso de descarga.
     * @param operationType Tipo de la operaci&oacute;n a realizar.
     * @throws IOException Cuando se produce alguna excepci&oacute;n durante el proceso. */
    protected abstract void doInstallHard(X509Certificate certificate,
                                          X509Certificate[] certChain,
                                          URL urlServlet,
                                          String sessionId,
                                          String certId,
                                          KeyType operationType) throws IOException;

}
