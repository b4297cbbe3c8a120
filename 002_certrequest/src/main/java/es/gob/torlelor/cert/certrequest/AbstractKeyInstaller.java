package es.gob.torlelor.cert.certrequest;

import es.gob.torlelor.cert.certrequest.crypto.CryptoUtil;
import es.gob.torlelor.cert.certrequest.keystores.AOKeyStore;
import es.gob.torlelor.cert.certrequest.keystores.mozilla.KeyStoreManagerNss;
import es.gob.torlelor.cert.certrequest.ui.AOCancelledOperationException;
import es.gob.torlelor.cert.certrequest.ui.AOUIFactory;
import es.gob.torlelor.cert.certrequest.ui.GenericFileFilter;
import es.gob.torlelor.cert.certrequest.util.AOUtil;
import es.gob.torlelor.cert.certrequest.util.CertPathUtil;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/** Operaciones para la instalacion de los certificados.
 * <p><b>El uso de esta clase est&aacute; reservado para la instalci&oacute;n
 * de tipo software</b>.</p> */
abstract sealed class AbstractKeyInstaller permits KeyInstallerLinux, KeyInstallerMac, KeyInstallerWindows {

    protected static final Logger LOGGER = Logger.getLogger(AbstractKeyInstaller.class.getName());

    /** Instlaci&oacute;n de una clave en el sistema.
     * @param key Clave para la instalaci&oacute;n
     * @param certChain Cadena de certificados para la instalaci&oacute;n
     * @param pbPk8 Contrase&ntilde;a de protecci&oacute;n del PK8
     * @throws java.io.IOException Un error generando el PKCS#12 o instalandolo en el sistema final */
    void install(final PrivateKey key, final X509Certificate[] certChain, final char[] pbPk8) throws IOException {
        File pkcs12File;
        try {
            // The backup must exist before installInternal runs, because that step is handed the
            // resulting file. The file is null when the user confirmed skipping the backup.
            pkcs12File = backupKeysAsPkcs12File(certChain, key, pbPk8);
        }
        catch (final AOCancelledOperationException e) {
            // Turns a cancellation into an IOException, so callers only have to handle the
            // exception type declared by install.
            throw new IOException("El usuario cancelo la copia de seguridad de las claves", e); //$NON-NLS-1$
        }

        installInternal(key, certChain, pkcs12File, pbPk8);
    }

    /** Instalaci&oacute;n de un certificado personal en Mozilla Firefox.
     * @param privateKey Clave privada del certicado.
     * @param certChain Cadena de certificados del certificado de firma electr&oacute;nica a instalar.
     * @param altAlias Alias alternativo del certificado base.
     * @throws IOException Cuando falla la instalaci&oacute;n en el almac&eacute;n de Mozilla Firefox */
    void installMozilla(final PrivateKey privateKey, final X509Certificate[] certChain, final String altAlias) throws IOException {
        // Recuperamos el KeyStore del NSS de Mozilla
        final KeyStore nssKs = KeyStoreManagerNss.init(
            AOKeyStore.FIREFOX_NSS, AOKeyStore.FIREFOX_NSS.getStorePasswordCallback(null)
        );

        // Importamos el certificado y su clave privada
        try {
            // The alias is the CN of certChain[0], so the first element must be the end-entity
            // certificate. An empty chain throws ArrayIndexOutOfBoundsException before anything is
            // imported.
            nssKs.setKeyEntry(
                AOUtil.getCN(certChain[0]),
                privateKey,
                null, // El PIN se pasa en blanco
                certChain
            );
        }
        catch(final KeyStoreException e) {
            throw new IOException("Error instalando el certificado en el almacen de Mozilla Firefox", e); //$NON-NLS-1$
        }

        LOGGER.info("Certificado instalado correctamente en Mozilla Firefox"); //$NON-NLS-1$
    }

    /** Instalacion de la clave privada y su cadena de certificacion en la locacion del sistema operativo
     * especifica para ello.
     * @param key Clave para la instalacion
     * @param certChain Cadena de certificados relativa a la clave
     * @param pk12key Clave en formato PKCS12 (PFX)
     * @param pbPk8 Contrase&ntilde;a de protecci&oacute;n del PK8
     * @throws IOException Cuando ocurre algun error instalando la clave */
    protected abstract void installInternal(final PrivateKey key,
                                            final X509Certificate[] certChain,
                                            final File pk12key,
                                            final char[] pbPk8) throws IOException;

    /** Se instala la clave tomada desde un almac&eacute;n de certificados gen&eacute;rico. La clave debe ser
     * tomada desde un fichero PKCS#12 en disco. La clave se instalar&aacute; en las ubicaciones propias del
     * sistema operativo donde arranca la aplicaci&oacute;n.
     * @param pk12File Fichero PKCS#12 donde se encuentra la clave que se desea instalar.
     * @param password Contrase&ntilde;a del PKCS#12.
     * @throws IOException Cuando ocurre cualquier error durante el proceso. */
    protected abstract void installFromP12File(File pk12File, String password) throws IOException;

    
    /**
     * Realiza un respaldo de las claves en un fichero PKCS#12 elegido por el usuario.
     * El proceso puede cancelarse desde las opciones del Dialog.
     * @param certChain Cadena de certificacion
     * @param key Clave que se copia
     * @param pbPk8 Clave de proteccion del PK8
     * @return Fichero que contiene la informaci&oacute;n de las claves.
     * @throws IOException Cuando se produzca alg&uacute;n error durante la generaci&oacute;n del fichero o
     * la obtenci&oacute;n de alg&uacute;n recurso necesario. */
    private static File backupKeysAsPkcs12File(final X509Certificate[] certChain,
                                          final PrivateKey key,
                                          final char[] pbPk8) throws IOException {
        // Creamos el PKCS#12 con las claves y lo protegemos con la contrasena del PK8. El PKCS#12
        // obtenido se guarda en disco, para poder permitir al usuario la custodia en otros lugares
        byte[] encodedPkcs12KeyStore;
        try {
        	// The PKCS#12 reuses the PK8 password, so the backup opens with the password the user
        	// already entered. Any failure, checked or not, surfaces as IOException.
        	encodedPkcs12KeyStore = CryptoUtil.encodePkcs12(new KeyStore.PrivateKeyEntry(key, certChain), pbPk8);
        }
        catch (final Exception e) {
            throw new IOException("No se ha podido crear el PKCS#12", e); //$NON-NLS-1$
        }

        // Imprimimos en LOG informacion de la cadena de certificacion a la que vamos a realizar la copia
        // de seguridad
        final StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("Cadena de certificados generada para la copia de seguridad:\n"); //$NON-NLS-1$
        for (final X509Certificate cert : certChain) {
        	// Authority certificates are logged by subject. The end-entity certificate is logged
        	// only as a fixed label, so the user's subject name never reaches the log.
        	strBuilder.append("   " + ((CertPathUtil.isAuthority(cert)) ? cert.getSubjectX500Principal() : "Certificado de usuario")).append('\n'); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // The supplier only defers the toString call. The builder above is filled whether or not
        // INFO is enabled.
        LOGGER.info(()->strBuilder.toString());

        // Guardamos el PKCS#12 en disco, repitiendo hasta que se guarde o el usuario confirme la cancelacion
        File tmpFile = null;
        boolean saved = false;
        do {
            try {
            	// The suggested file name is the alias of certChain[0] plus ".p12", and the filter
            	// offers pfx and p12.
            	tmpFile = AOUIFactory.getSaveDataToFile(
                    encodedPkcs12KeyStore,
                    CertRequestMessages.getString("OperationSoft.3"),  //$NON-NLS-1$
                    null,
                    CryptoUtil.getAlias(certChain[0]) + ".p12", //$NON-NLS-1$
                    Collections.singletonList(
                        new GenericFileFilter(new String[] { "pfx", "p12" }, CertRequestMessages.getString("OperationSoft.4")) //$NON-NLS-1$ //$NON-NLS-2$
                    )
                );
            }
            catch(final AOCancelledOperationException cancelEx) {
                final int i = AOUIFactory.showConfirmDialog(
            		null,
            		CertRequestMessages.getString("OperationSoft.16"),  //$NON-NLS-1$
                    CertRequestMessages.getString("OperationSoft.17"),  //$NON-NLS-1$
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE
                );
                // YES ends the loop with tmpFile still null, and that null is returned. Any other
                // answer shows the save dialog again.
                if (i == JOptionPane.YES_OPTION) {
                    saved = true;
                    LOGGER.info(() -> "El usuario ha cancelado la creacion de la copia de seguridad: " + cancelEx); //$NON-NLS-1$
                }
            }
            catch (final Exception | Error e) {
                LOGGER.log(Level.SEVERE, "Error creando la copia de seguridad PKCS#12 en disco", e); //$NON-NLS-1$
                AOUIFactory.showMessageDialog(
                    null,
                    CertRequestMessages.getString("OperationSoft.7"),  //$NON-NLS-1$
                    CertRequestMessages.getString("OperationSoft.8"),  //$NON-NLS-1$
                    JOptionPane.ERROR_MESSAGE
                );
                // Any failure, including an Error, repeats the save dialog. There is no retry
                // limit, so the loop ends only on a successful save or a confirmed cancel.
                saved = false;
            }

            if (tmpFile != null) {
                String parent = tmpFile.getParent();
                // parent is captured in an effectively final local for the lambda. getParent
                // returns null when the path has no parent component.
                LOGGER.info(() -> "Copia de seguridad PKCS#12 guardada en: " + ((parent != null) ? parent : "Directorio raiz")); //$NON-NLS-1$ //$NON-NLS-2$
                AOUIFactory.showMessageDialog(
                    null,
                    CertRequestMessages.getString("OperationSoft.18", tmpFile.getAbsolutePath()), //$NON-NLS-1$
                    CertRequestMessages.getString("OperationSoft.1"), //$NON-NLS-1$
                    JOptionPane.INFORMATION_MESSAGE
                );
                saved = true;
            }
        }
        while (!saved);

        return tmpFile;
    }

}
